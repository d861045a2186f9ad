/*
 * Setup card for file archive paths that builds its view from the CardPaths.xml resource with
 * CardFileArchivePathsController through the inherited initController. A load failure is logged at
 * WARNING and the constructor still completes. The getters cast the inherited controller and root
 * component.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;

import java.net.URL;
import java.util.logging.Level;

/**
 * Setup "File Archive"
 *
 * Paths
 *
 */
public class CardFileArchivePaths extends SwiXMLComponent {

    public CardFileArchivePaths() {
        URL file = getClass().getResource("/com/solvato/options/filearchive/CardPaths.xml");
        try {
            initController(file, CardFileArchivePathsController.class);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public final CardFileArchivePathsController getPathsController() {
        return (CardFileArchivePathsController) this.controller;
    }

    public final CardPanel getPathsPanel() {
        return (CardPanel) this.rootComponent;
    }
}
