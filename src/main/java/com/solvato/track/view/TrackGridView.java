package com.solvato.track.view;

import com.solvato.k.ui.base.CommonGridView;
import com.solvato.playlist.items.PlaylistItemSource;

/**
 * Displays playlist items in a grid view
 */
public class TrackGridView extends CommonGridView {

	/**
	 * Each grid gets its own source, loaded from the jukebox root group.
	 */
	public TrackGridView() {
		super(new PlaylistItemSource());
	}

}
