/*
 * Builds the backup settings card from the CardBackup.xml resource, bound to
 * CardFileArchiveBackupController. The typed getters and the two overrides cast the controller and
 * root component that the base class built.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;
import com.solvato.main.controls.SwiXMLInitializable;

import java.awt.Container;
import java.net.URL;
import java.util.logging.Level;

public class CardFileArchiveBackup extends SwiXMLComponent {

    /**
     * If loading fails, the exception is only logged as a warning and the constructor still
     * returns. The getters then cast whatever the base class left in controller and rootComponent.
     */
    public CardFileArchiveBackup() {
        URL url = getClass().getResource("/com/solvato/options/filearchive/CardBackup.xml");
        try {
            loadXML(url, CardFileArchiveBackupController.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public CardFileArchiveBackupController getBackupController() {
        return (CardFileArchiveBackupController) controller;
    }

    public CardPanel getBackupPanel() {
        return (CardPanel) rootComponent;
    }

    @Override
    public SwiXMLInitializable getController() {
        return getBackupController();
    }

    @Override
    public Container getComponent() {
        return getBackupPanel();
    }
}
