/*
 * Runnable that stops the upward pitch bend on one player panel, which it finds through the
 * action's controller at run time.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class PitchBendUpStopTask implements Runnable {
	private int playerID;
	private PitchBendAction action;
	PitchBendUpStopTask(PitchBendAction action, int playerID) {
		this.playerID = playerID;
		this.action = Objects.requireNonNull(action);
	}
	
	@Override
	public final void run() {
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		sp.buttonPitchBendUp.stopPitchBend();
	}
}
