/*
 * Builds the general file archive settings card from the CardGeneral.xml resource, bound to
 * CardFileArchiveGeneralController. The typed getters and overrides cast the controller and root
 * component that the base class built.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;
import com.solvato.main.controls.SwiXMLInitializable;

import java.awt.Container;
import java.net.URL;
import java.util.logging.Level;

public class CardFileArchiveGeneral extends SwiXMLComponent {

    /**
     * If loading fails, the exception is only logged as a warning and the constructor still
     * returns. The getters then cast whatever the base class left in controller and rootComponent.
     */
    public CardFileArchiveGeneral() {
        URL url = getClass().getResource("/com/solvato/options/filearchive/CardGeneral.xml");
        try {
            loadXML(url, CardFileArchiveGeneralController.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public CardFileArchiveGeneralController getGeneralController() {
        return (CardFileArchiveGeneralController) controller;
    }

    public CardPanel getGeneralPanel() {
        return (CardPanel) rootComponent;
    }

    @Override
    public SwiXMLInitializable getController() {
        return getGeneralController();
    }

    @Override
    public Container getComponent() {
        return getGeneralPanel();
    }
}
