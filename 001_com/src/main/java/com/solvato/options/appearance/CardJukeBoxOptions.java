/*
 * Builds the jukebox options card by loading a bundled XML layout bound to
 * CardJukeBoxOptionsController, then exposes the resulting controller and root panel, cast to
 * their concrete types, through the generic getController and getComponent overrides.
 */
package com.solvato.options.appearance;

import com.solvato.main.controls.CardPanel;
import com.solvato.main.controls.SwiXMLComponent;
import com.solvato.main.controls.SwiXMLInitializable;

import java.awt.Container;
import java.net.URL;
import java.util.logging.Level;

public class CardJukeBoxOptions extends SwiXMLComponent {

	public CardJukeBoxOptions() {
		super();

		URL xmlSource = getClass().getResource( "/com/solvato/options/gui/CardJukeBoxOptions.xml" );
		try {
			loadXML( xmlSource, CardJukeBoxOptionsController.class );
		} catch ( Exception e ) {
			// A failed load is only logged, so the constructor still returns normally.
			logger.log( Level.WARNING, "", e );
		}
	}

	public CardJukeBoxOptionsController getJukeBoxController() {

		return (CardJukeBoxOptionsController) controller;
	}

	public CardPanel getCardPanel() {
		return (CardPanel) rootComponent;
	}

	@Override
	public SwiXMLInitializable getController() {
		return getJukeBoxController();
	}

	@Override
	public Container getComponent() {
		return getCardPanel();
	}

}
