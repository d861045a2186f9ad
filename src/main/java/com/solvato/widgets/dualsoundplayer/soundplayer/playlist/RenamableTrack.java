package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

/**
 * A set of track tags that can also be applied to the track's file name.
 */
public interface RenamableTrack extends TrackTags {
	
	/**
	 * Implement Method if Track Object can be aplied to current filename.
	 * @return - if applied to a file return truth
	 */
	public boolean applyFileName();
}
