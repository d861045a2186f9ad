/*
 * Clicks the given player's sync button on the Swing thread; SyncBpmAction queues it only for
 * strokes at or above the pressed value.
 */
package com.solvato.midi;

import java.util.Objects;

final class SyncBpmRunnable implements Runnable {

	private int playerID;
	private SyncBpmAction handler;
	SyncBpmRunnable(final SyncBpmAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonSync.doClick(0);
	}

}
