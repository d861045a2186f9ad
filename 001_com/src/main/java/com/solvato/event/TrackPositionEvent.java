package com.solvato.event;

import com.solvato.zeroconf.model.ShareBoxItem;

/**
 * Event that pairs a track with a position; both fields can be replaced after construction.
 */
public class TrackPositionEvent extends PlayerEvent {
	
	private ShareBoxItem track;
	private long position;
	
	public TrackPositionEvent(ShareBoxItem track, long position) {
		this.track=track;
		this.position=position;
	}

	public ShareBoxItem getTrack() {
		return track;
	}

	public void setTrack(ShareBoxItem track) {
		this.track = track;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
}
