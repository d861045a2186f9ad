/*
 * Runnable that clicks the play button of one sound player, looked up by player number through the
 * owner's controller.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class PlayAction$1 implements Runnable {

	private int playerID;
	
	private PlayAction owner;
	
	PlayAction$1(PlayAction owner, int i) {
playerID = i;
Objects.requireNonNull(owner);
this.owner = owner;}
	public final void run() {
		SoundPlayerPanel panel = this.owner.controller.getSoundPlayerPanel(this.playerID);
    	// Zero press time makes the click fire with no visible pressed delay.
    	panel.b_play.doClick(0);
	}
}
