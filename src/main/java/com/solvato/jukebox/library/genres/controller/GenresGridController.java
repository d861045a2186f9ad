package com.solvato.jukebox.library.genres.controller;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.common.CommonGridViewController;
import com.solvato.jukebox.main.controller.JukeboxManager;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class GenresGridController extends CommonGridViewController<TrackGroup> {

	/**
	 * Returns the genres known to the {@link JukeboxManager} as an observable
	 * list, or null if there are none.
	 */
	@Override
	public ObservableList getData() {
		final ArrayList<? extends TrackGroup> genres;
		// Runs on the loader's background thread. A null result becomes an empty list in
		// AsyncDataController, so the grid is cleared rather than left stale.
		if ((genres = JukeboxManager.getInstance().getGenres()) != null) {
			return FXCollections.observableArrayList(genres);
		} else {
			return null;
		}
	}

}
