package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.TrackEntry;

/**
 * After DaD, an object to hold a simulation track object
 */
public final class TrackHolder {
	/**
	 * Stays null until someone assigns it, so readers must check.
	 */
	public TrackEntry track;
	
}
