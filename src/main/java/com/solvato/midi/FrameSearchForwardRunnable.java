/*
 * Starts a forward frame search on the given player's panel on the Swing thread;
 * FrameSearchForwardAction queues it for every stroke, whatever its value.
 */
package com.solvato.midi;

import java.util.Objects;

final class FrameSearchForwardRunnable implements Runnable {

	private int playerID;
	private FrameSearchForwardAction handler;
	
	FrameSearchForwardRunnable(final FrameSearchForwardAction handler, final int id) {
		playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonFrameSearchForward.searchForward();
	}
}
