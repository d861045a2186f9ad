/*
 * Queued job that starts a pitch bend on one player's down button. It fetches the panel through
 * the handler's controller when it runs.
 */
package com.solvato.midi;

import java.util.Objects;

final class PitchBendDownRunnable implements Runnable {

	private int playerID;
	private PitchBendDownAction handler;
	
	/**
	 * A null handler throws here, not later in run.
	 */
	PitchBendDownRunnable(final PitchBendDownAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		// Stays pressed until PitchBendUpRunnable releases the same button.
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonPitchBendDown.startPitchBend();
	}

}
