/*
 * Runnable that starts the upward pitch bend on one player panel, which it finds through the
 * action's controller at run time.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class PitchBendUpStartTask implements Runnable {
	private int playerID;
	private PitchBendAction action;
	PitchBendUpStartTask(PitchBendAction action, int playerID) {
		this.playerID = playerID;
		this.action = Objects.requireNonNull(action);
	}

	@Override
	public final void run() {
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		sp.buttonPitchBendUp.startPitchBend();
	}
}
