package com.solvato.jukebox.library.artistsmode.controller;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.common.CommonGridViewController;
import com.solvato.jukebox.main.controller.JukeboxManager;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ArtistsGridController extends CommonGridViewController<TrackGroup> {

	/**
	 * Returns the artists known to the {@link JukeboxManager} as an observable
	 * list, or null if there are none.
	 */
	@Override
	public ObservableList getData() {
		final List<? extends TrackGroup> artists;
		// Runs on the loader's background thread. A null result becomes an empty list in
		// AsyncDataController, so the grid is cleared rather than left stale.
		if ((artists = JukeboxManager.getInstance().getArtists()) != null) {
			return FXCollections.observableArrayList(artists);
		} else {
			return null;
		}
	}

}
