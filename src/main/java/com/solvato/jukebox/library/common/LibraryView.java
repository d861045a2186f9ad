/*
 * Abstract base class that gives library views a logger and a controller slot.
 */
package com.solvato.jukebox.library.common;

import java.util.logging.Logger;

import org.tbee.javafx.scene.layout.fxml.MigPane;

/**
 * A view of the library (a grid of groups or the track table), loaded from FXML with itself as
 * the root. The subclass sets the controller while it loads.
 */
public abstract class LibraryView extends MigPane {

	/**
	 * The logger is named after the concrete subclass.
	 */
	protected final Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * This stays null until the subclass stores the FXML controller.
	 */
	protected Object controller;

	public Object getController() {
		return controller;
	}
}
