/*
 * Supplies the grid with items built from the manager's root group and keeps that list in a field.
 * replaceItems builds a new list from another group and sets it on the inherited gridView right
 * away.
 */
package com.solvato.playlist.items;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.k.ui.base.GridViewController;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class PlaylistItemSource extends GridViewController<TrackGroup> {

	private ObservableList items;
	
	@Override
	public ObservableList loadItems() {
		TrackGroup rootGroup=JukeboxManager.getInstance().getRootGroup();
		if(rootGroup!=null) {
			items=FXCollections.observableArrayList(rootGroup);
		}
		else
			items=null;
		return items;
	}

	public void replaceItems(TrackGroup items) {
		this.items=FXCollections.observableArrayList(items);
		gridView.setItems(this.items);
	}

	
}
