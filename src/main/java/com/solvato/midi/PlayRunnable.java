/*
 * Clicks the given player's play button on the Swing thread; PlayAction queues it only while the
 * controller is unlocked, then sets the lock.
 */
package com.solvato.midi;

import java.util.Objects;

final class PlayRunnable implements Runnable {

	private int playerID;
	private PlayAction handler;
	
	PlayRunnable(final PlayAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonPlay.doClick(0);
	}

}
