/*
 * Callback that CoverCache runs after it caches a track's loaded cover image.
 */
package com.solvato.cover;

import com.solvato.id3.Track;

public interface CoverCreatorListener {
	void onCoverCreated(Track track);
}
