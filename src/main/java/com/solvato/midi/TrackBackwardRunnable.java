/*
 * Clicks the given player's track-backward button on the Swing thread; TrackBackwardAction queues
 * it only for pressed strokes in console mode 0.
 */
package com.solvato.midi;

import java.util.Objects;

final class TrackBackwardRunnable implements Runnable {

	private int playerID;
	private TrackBackwardAction handler;
	TrackBackwardRunnable(final TrackBackwardAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonTrackBackward.doClick(0);
	}
}
