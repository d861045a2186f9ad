/*
 * Writes a precomputed pitch value into the pitch control of a fixed player's sound panel; the
 * player and the value are both captured when the task is created.
 */
package com.solvato.midi.reloop;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

final class ActionMap_Reloop$4$1 implements Runnable {

	
	private int midiV1;
	
	
	private int playerID;
	
	
	private ActionMap_Reloop$4 owner;
	
	
	ActionMap_Reloop$4$1(ActionMap_Reloop$4 owner, int playerID, int midiV1) {
	
		this.playerID = playerID;
		this.midiV1 = midiV1;
		this.owner = owner;
	}

	
	@Override
	public final void run() {
		SoundPlayerPanel panel = owner.actionMap.getSoundPlayerPanel(playerID);
		panel.f_pitch.setPitchValue(midiV1);
	}
}
