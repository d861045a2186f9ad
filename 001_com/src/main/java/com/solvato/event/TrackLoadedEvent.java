package com.solvato.event;

import com.solvato.zeroconf.model.ShareBoxItem;

/**
 * Event that carries only the track that was loaded.
 */
public class TrackLoadedEvent extends PlayerEvent {
	
	private ShareBoxItem track;

	public TrackLoadedEvent(ShareBoxItem track) {
		this.track=track;
	}
	
	public ShareBoxItem getTrack() {
		return track;
	}

	public void setTrack(ShareBoxItem track) {
		this.track = track;
	}
}
