/*
 * Toggles the given player's loop-in button on the Swing thread; LoopInAction queues it only for
 * strokes at the pressed value or above.
 */
package com.solvato.midi;

import java.util.Objects;

final class LoopInRunnable implements Runnable {

	private int playerID;
	private LoopInAction handler;
	
	LoopInRunnable(final LoopInAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}

	@Override
	public final void run() {
		this.handler.controller.getSoundPlayerPanel(this.playerID).buttonLoopIn.toggle();
	}

}
