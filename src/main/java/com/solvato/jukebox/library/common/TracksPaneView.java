/*
 * Builds itself from TracksPaneView.fxml and keeps the controller the loader created.
 */
package com.solvato.jukebox.library.common;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;

import org.tbee.javafx.scene.layout.fxml.MigPane;

/**
 * The pane that shows the tracks of the group chosen in a grid, loaded from FXML with itself as
 * the root; the FXML names its TracksPaneViewController.
 */
public class TracksPaneView extends MigPane {

	private final Logger logger = Logger.getLogger(getClass().getName());

	private TracksPaneViewController controller;

	public TracksPaneView() {
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/TracksPaneView.fxml"));
		// Setting the root before load makes the FXML fill this pane instead of creating a new
		// node.
		loader.setRoot(this);
		try {
			loader.load();
			controller = loader.getController();
		} catch (IOException e) {
			// On a load failure the pane stays empty and getController returns null.
			logger.log(Level.WARNING, "", e);
		}
	}

	public TracksPaneViewController getController() {
		return controller;
	}
}
