/*
 * Builds the private cloud settings card from the CardPrivateCloud.xml resource, bound to
 * CardPrivateCloudController. The typed getters and overrides cast the controller and root
 * component that the base class built.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;
import com.solvato.main.controls.SwiXMLInitializable;

import java.awt.Container;
import java.net.URL;
import java.util.logging.Level;

public class CardPrivateCloud extends SwiXMLComponent {

    /**
     * If loading fails, the exception is only logged as a warning and the constructor still
     * returns. The getters then cast whatever the base class left in controller and rootComponent.
     */
    public CardPrivateCloud() {
        URL url = getClass().getResource("/com/solvato/options/filearchive/CardPrivateCloud.xml");
        try {
            loadXML(url, CardPrivateCloudController.class);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public CardPrivateCloudController getPrivateCloudController() {
        return (CardPrivateCloudController) controller;
    }

    public CardPanel getPrivateCloudPanel() {
        return (CardPanel) rootComponent;
    }

    @Override
    public SwiXMLInitializable getController() {
        return getPrivateCloudController();
    }

    @Override
    public Container getComponent() {
        return getPrivateCloudPanel();
    }
}
