/*
 * Callback that GroupCoverCache runs on the FX thread once a group's cover is written.
 */
package com.solvato.cover;

import com.solvato.id3.TrackGroup;

public interface GroupCoverListener {
	void onCoverCreated(TrackGroup group);
}
