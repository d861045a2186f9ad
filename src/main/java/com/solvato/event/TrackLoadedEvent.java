/*
 * Event carrying the file item of a track that has finished loading.
 */
package com.solvato.event;

import com.solvato.sharebox.model.FileItem;

public class TrackLoadedEvent extends PlayerEvent {
	
	private FileItem track;

	public TrackLoadedEvent(FileItem track) {
		this.track=track;
	}
	
	public FileItem getTrack() {
		return track;
	}

	public void setTrack(FileItem track) {
		this.track = track;
	}
}
