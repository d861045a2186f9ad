/*
 * Event carrying a cached track, the play position and the fraction of the track already played.
 */
package com.solvato.event;

import com.solvato.sharebox.model.CachedTrack;

public class TrackProgressEvent extends PlayerEvent {

	private CachedTrack track;

	private double progress;
	
	private long position;

	public TrackProgressEvent(CachedTrack track, long position) {
		this.track = track;
		// Dividing as doubles keeps the fraction: position 30000 with duration 120000 gives 0.25.
		// A zero duration gives Infinity, or NaN when the position is also zero.
		this.progress = (double)position/(double)track.duration;
		this.position=position;
	}

	public CachedTrack getTrack() {
		return track;
	}

	public void setTrack(CachedTrack track) {
		this.track = track;
	}

	public double getProgress() {
		return progress;
	}

	/**
	 * Set independently of position, so the two can disagree after either setter is used.
	 */
	public void setProgress(double progress) {
		this.progress = progress;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	@Override
	public String toString() {
		// Example: title "Intro" at 0.25 prints as "Intro (0.250000)".
		return String.format("%s (%f)", getTrack().title, getProgress());
	}
}
