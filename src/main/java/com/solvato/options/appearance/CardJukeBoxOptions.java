/*
 * Loads the jukebox options GUI from a bundled XML description and binds it to
 * CardJukeBoxOptionsController. The getters cast the inherited controller and root component; a
 * load failure is only logged.
 */
package com.solvato.options.appearance;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;

import java.net.URL;
import java.util.logging.Level;

public class CardJukeBoxOptions extends SwiXMLComponent {

	public CardJukeBoxOptions() {
		URL gui = this.getClass().getResource(
                "/com/solvato/options/gui/CardJukeBoxOptions.xml");
		try {
			initController(gui, CardJukeBoxOptionsController.class);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}

	public final CardJukeBoxOptionsController getController() {
		return (CardJukeBoxOptionsController) controller;
	}

	public final CardPanel getRootPanel() {
		return (CardPanel) rootComponent;
	}

}
