/*
 * Runnable that flips the loop-beat button of one player panel, looking the panel up through the
 * action's controller when it runs.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class LoopBeatToggleTask implements Runnable {

	private int playerID;
	private LoopBeatAction action;
	LoopBeatToggleTask(LoopBeatAction action, int playerID) {
		this.playerID = playerID;
		this.action = Objects.requireNonNull(action);
	}
	
	@Override
	public final void run() {
		// The panel is resolved at run time, after the stroke handler has already returned.
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		sp.buttonLoopBeat.toggle();
	}
}
