/*
 * Event carrying a file item and a position in that track. Both values can be changed after
 * construction.
 */
package com.solvato.event;

import com.solvato.sharebox.model.FileItem;

public class TrackPositionEvent extends PlayerEvent {
	
	private FileItem track;
	private long position;
	
	public TrackPositionEvent(FileItem track, long position) {
		this.track=track;
		this.position=position;
	}

	public FileItem getTrack() {
		return track;
	}

	public void setTrack(FileItem track) {
		this.track = track;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
}
