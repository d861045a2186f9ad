/*
 * Supplies the playlists grid with the track groups held by the JukeboxManager singleton, wrapped
 * in an observable list.
 */
package com.solvato.jukebox.library.playlistsmode.controller;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.library.common.CommonGridViewController;
import com.solvato.jukebox.main.controller.JukeboxManager;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PlaylistsGridViewController extends CommonGridViewController<TrackGroup> {
	
	private ObservableList playList;	

	@Override
	public ObservableList getData() {
		TrackGroup groups;
		if((groups = JukeboxManager.getInstance().getGroups()) != null) {
			playList = FXCollections.observableArrayList(groups);		
		}
		else {
			playList = null;
		}
		return playList;
	}

	public void setPlaylistItems(TrackGroup items) {
		// Replaces the cached list and pushes it straight into the inherited grid view, without
		// going through getData.
		this.playList = FXCollections.observableArrayList(items);
		super.gridView.setItems(playList);
	}
}
