/*
 * Builds a grid view by loading the shared FXML layout with this node as its root and the given
 * controller receiving its injected fields; a load failure is only logged.
 */
package com.solvato.jukebox.library.common;

import java.io.IOException;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;

public abstract class CommonGridView extends LibraryView {

	public CommonGridView(AsyncDataController controller) {
		super.controller = controller;

		final FXMLLoader fxmlLoader = new FXMLLoader(
				getClass().getResource("/com/solvato/jukebox/res/layout/CommonGridView.fxml"));

		fxmlLoader.setRoot(this);
		fxmlLoader.setController(controller);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			logger.log(Level.WARNING, "", exception);
		}
	}

}
