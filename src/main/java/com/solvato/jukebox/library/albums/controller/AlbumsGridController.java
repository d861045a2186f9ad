package com.solvato.jukebox.library.albums.controller;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.common.CommonGridViewController;
import com.solvato.jukebox.main.controller.JukeboxManager;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public final class AlbumsGridController extends CommonGridViewController {

	/**
	 * Returns the albums known to the {@link JukeboxManager} as an observable
	 * list, or null if there are none.
	 */
	@Override
	public final ObservableList getData() {
		final List<? extends TrackGroup> albums;
		// Runs on the loader's background thread. A null result becomes an empty list in
		// AsyncDataController, so the grid is cleared rather than left stale.
		if ((albums = JukeboxManager.getInstance().getAlbums()) != null) {
			return FXCollections.observableArrayList(albums);
		} else {
			return null;
		}
	}

}
