/*
 * Queued job that stops the pitch bend on one player's down button. It looks up the panel by
 * player ID when it runs.
 */
package com.solvato.midi;

import java.util.Objects;

final class PitchBendUpRunnable implements Runnable {

	private int playerID;
	private PitchBendUpAction handler;
	
	/**
	 * A null handler throws here, not later in run.
	 */
	PitchBendUpRunnable(final PitchBendUpAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		// Releases the same button that PitchBendDownRunnable pressed.
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonPitchBendDown.stopPitchBend();
	}

}
