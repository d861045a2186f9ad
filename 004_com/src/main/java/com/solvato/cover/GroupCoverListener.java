package com.solvato.cover;

import com.solvato.id3.PlaylistNode2;

/**
 * GroupCoverCache calls this on the JavaFX thread after rendering a group cover.
 */
public interface GroupCoverListener {
	void onCoverCreated(PlaylistNode2 group);
}
