/*
 * A grid view for playlists, wired to a new PlaylistsGridViewController that supplies its items.
 */
package com.solvato.jukebox.library.playlistsmode.view;

import com.solvato.jukebox.library.common.CommonGridView;
import com.solvato.jukebox.library.playlistsmode.controller.PlaylistsGridViewController;

public class PlaylistsGridView extends CommonGridView {
	
	public PlaylistsGridView() {
		super(new PlaylistsGridViewController());
	}

}
