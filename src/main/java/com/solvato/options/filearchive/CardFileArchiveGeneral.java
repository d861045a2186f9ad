/*
 * Setup card for general file archive options that builds its view from the CardGeneral.xml
 * resource with CardFileArchiveGeneralController through the inherited initController. A load
 * failure is logged at WARNING and the constructor still completes. The getters cast the inherited
 * controller and root component.
 */
package com.solvato.options.filearchive;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;

import java.net.URL;
import java.util.logging.Level;

/**
 * Setup "File Archive"
 *
 * General
 *
 */
public class CardFileArchiveGeneral extends SwiXMLComponent {

    public CardFileArchiveGeneral() {
        URL file = getClass().getResource("/com/solvato/options/filearchive/CardGeneral.xml");
        try {
            initController(file, CardFileArchiveGeneralController.class);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public final CardFileArchiveGeneralController getGeneralController() {
        return (CardFileArchiveGeneralController) this.controller;
    }

    public final CardPanel getGeneralPanel() {
        return (CardPanel) this.rootComponent;
    }
}
