/*
 * Loads the shared grid FXML layout into this pane, using the given controller as FXML controller
 * so its annotated fields are injected.
 */
package com.solvato.k.ui.base;

import java.io.IOException;
import java.util.logging.Level;

import javafx.fxml.FXMLLoader;

public abstract class CommonGridView extends BasePane {

	public CommonGridView(ListLoaderController controller) {
		this.controller = controller;
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/CommonGridView.fxml"));
		loader.setRoot(this);
		loader.setController(controller);
		try {
			loader.load();
		} catch (IOException e1) {
			// A load failure is only logged, so construction still succeeds and the pane stays
			// without its layout.
			log.log(Level.WARNING, "", e1); 
		}
	}
}
