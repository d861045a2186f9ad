/*
 * Event carrying the file item of the track that replaced the previous one.
 */
package com.solvato.event;

import com.solvato.sharebox.model.FileItem;

public class TrackChangedEvent extends PlayerEvent {
	
	private FileItem track;

	public TrackChangedEvent(FileItem track) {
		this.track=track;
	}
	
	public FileItem getTrack() {
		return track;
	}

	public void setTrack(FileItem track) {
		this.track = track;
	}
}
