/*
 * Loads the MIDI monitor view from "MidiMonitorFX.fxml" next to this class and exposes its root
 * node.
 */
package com.solvato.options.control.fx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

import org.tbee.javafx.scene.layout.MigPane;

public class MidiMonitorFX {

	private MigPane pane;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	public Parent getView() {
		return pane;
	}
	
	public MidiMonitorFX() {
		FXMLLoader loader = new FXMLLoader(getClass().getResource(
				"MidiMonitorFX.fxml"));
		try {
			// The FXML root must be a MigPane or the cast throws. On an IOException the pane stays
			// null, and getView returns null.
			pane = (MigPane) loader.load();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

}
