package com.solvato.event;

import com.solvato.zeroconf.model.ShareBoxItem;

/**
 * Event that carries only the track that became the current one.
 */
public class TrackChangedEvent extends PlayerEvent {
	
	private ShareBoxItem track;

	public TrackChangedEvent(ShareBoxItem track) {
		this.track=track;
	}
	
	public ShareBoxItem getTrack() {
		return track;
	}

	public void setTrack(ShareBoxItem track) {
		this.track = track;
	}
}
