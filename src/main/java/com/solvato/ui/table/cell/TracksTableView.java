/*
 * Provides a pane that loads its layout from TracksTableView.fxml with itself as the root and
 * keeps the loader's controller as a ListLoaderController. If loading throws IOException, a
 * warning is logged and the controller assignment is skipped.
 */
package com.solvato.ui.table.cell;

import java.io.IOException;
import java.util.logging.Level;

import com.solvato.k.ui.base.BasePane;
import com.solvato.k.ui.base.ListLoaderController;

import javafx.fxml.FXMLLoader;

public class TracksTableView extends BasePane{
	
	public TracksTableView() {
		
		FXMLLoader loader = new FXMLLoader(
				getClass().getResource("/com/solvato/jukebox/res/layout/TracksTableView.fxml"));
		loader.setRoot(this);
		try {
			loader.load();
			controller = (ListLoaderController)loader.getController();
		} catch (IOException e) {
			log.log(Level.WARNING, "", e);
		}
	}
	
}
