/*
 * Runnable that flips the loop-out button of one player panel, resolving the panel by player ID
 * through the action's controller.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class LoopOutToggleTask implements Runnable {

	private int playerID;
	private boolean enableLoop;
	private LoopOutAction action;
	LoopOutToggleTask(LoopOutAction action, int playerID, boolean enable) {
		this.playerID = playerID;
		this.enableLoop = enable;
		this.action = Objects.requireNonNull(action);
	}
	
	@Override
	public final void run() {
		// The lookup happens when the task runs, not when the stroke arrives.
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		sp.buttonLoopOut.toggle();
	}
}
