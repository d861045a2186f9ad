/*
 * Supplies the jukebox manager's album groups as grid items. It copies them into a new observable
 * list, or returns null when the manager has none.
 */
package com.solvato.k.albums.grid;

import com.solvato.id3.TrackGroup;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.k.ui.base.GridViewController;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class AlbumsSource extends GridViewController<TrackGroup> {

    @Override
    public ObservableList loadItems() {
        List<? extends TrackGroup> data = JukeboxManager.getInstance().getAlbumGroups();
        if (data != null) {
            return FXCollections.observableArrayList(data);
        }
        // A null result is turned into an empty list by the asynchronous loader, so the grid is
        // cleared.
        return null;
    }
}
