/*
 * Builds the paths settings card from the CardPaths.xml resource, bound to
 * CardFileArchivePathsController. The typed getters and overrides cast the controller and root
 * component that the base class built.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;
import com.solvato.main.controls.SwiXMLInitializable;

import java.awt.Container;
import java.net.URL;
import java.util.logging.Level;

public class CardFileArchivePaths extends SwiXMLComponent {

    /**
     * If loading fails, the exception is only logged as a warning and the constructor still
     * returns. The getters then cast whatever the base class left in controller and rootComponent.
     */
    public CardFileArchivePaths() {
        URL url = getClass().getResource("/com/solvato/options/filearchive/CardPaths.xml");
        try {
            loadXML(url, CardFileArchivePathsController.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public CardFileArchivePathsController getPathsController() {
        return (CardFileArchivePathsController) controller;
    }

    public CardPanel getPathsPanel() {
        return (CardPanel) rootComponent;
    }

    @Override
    public SwiXMLInitializable getController() {
        return getPathsController();
    }

    @Override
    public Container getComponent() {
        return getPathsPanel();
    }
}
