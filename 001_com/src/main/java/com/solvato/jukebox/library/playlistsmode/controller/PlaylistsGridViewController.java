/*
 * Supplies the playlists grid with data by wrapping the groups held by JukeboxManager in an
 * observable list, and lets callers swap the grid's items for another group.
 */
package com.solvato.jukebox.library.playlistsmode.controller;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.jukebox.library.common.CommonGridViewController;
import com.solvato.jukebox.main.controller.JukeboxManager;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PlaylistsGridViewController extends CommonGridViewController<FileArchiveGroup> {
	
	private ObservableList playList;
	
	@Override
	public ObservableList getData() {
		FileArchiveGroup playListD= JukeboxManager.getInstance().getGroups();
		if (playListD != null) {
			playList = FXCollections.observableArrayList(playListD);
		} else {
			// With no groups available, getData returns null, so callers must handle a null list.
			playList = null;
		}
		return playList;
	}

	public void setPlaylistItems(FileArchiveGroup items) {
		// Replaces both the cached list and the items shown by the inherited grid view.
		playList=FXCollections.observableArrayList(items);
		this.gridView.setItems(playList);
	}
}
