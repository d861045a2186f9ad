/*
 * Supplies the grid with genre groups: loadItems wraps the manager's genre groups in a new
 * observable list, or returns null when the manager has none.
 */
package com.solvato.genre.data;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.k.ui.base.GridViewController;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class GenreItemSource extends GridViewController<TrackGroup> {

	@Override
	public ObservableList loadItems() {
		ArrayList<? extends TrackGroup> genres = JukeboxManager.getInstance().getGenreGroups();
		
		if(genres != null) {
			return FXCollections.observableArrayList( genres );			
		}
		
		return null;
	}

}
