/*
 * Setup card for file archive backup that builds its view from the CardBackup.xml resource with
 * CardFileArchiveBackupController through the inherited initController. A load failure is logged
 * at WARNING and the constructor still completes. The getters cast the inherited controller and
 * root component.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;

import java.net.URL;
import java.util.logging.Level;

public class CardFileArchiveBackup extends SwiXMLComponent {

    public CardFileArchiveBackup() {
        URL file = getClass().getResource("/com/solvato/options/filearchive/CardBackup.xml");
        try {
            initController(file, CardFileArchiveBackupController.class);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public final CardFileArchiveBackupController getBackupController() {
        return (CardFileArchiveBackupController) this.controller;
    }

    public final CardPanel getBackupPanel() {
        return (CardPanel) this.rootComponent;
    }
}
