/*
 * Recenters the pitch slider of one given player's sound panel, casting its pitch control to
 * UMSlider to reach setValueCenter.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.ui.UMSlider;

final class ActionMap_Pioneer_CDJ_400$15$1 implements Runnable {

	
	private int playerID;
	
	
	private ActionMap_Pioneer_CDJ_400$15 owner;
	
	
	ActionMap_Pioneer_CDJ_400$15$1(ActionMap_Pioneer_CDJ_400$15 owner, int playerID) {

		this.playerID = playerID;
		this.owner = owner;
	}

	
	@Override
	public final void run() {
		
		// Uses the player captured at construction, not the active player from preferences.
		SoundPlayerPanel panel = owner.actionMap.getSoundPlayerPanel(playerID);
		((UMSlider)panel.f_pitch).setValueCenter();
	}
}
