/*
 * Carries a sound player panel and an integer event code to listeners; the constructor always sets
 * the code, replacing the default of -1.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

public final class PlayerEvent {

	private SoundPlayerPanel player;
	private int event = -1;


	public final int getEvent() {
		return event;
	}

	public PlayerEvent(SoundPlayerPanel player, int event) {
		this.player = player;
		this.event = event;
	}

	public final SoundPlayerPanel getPlayer() {
		return player;
	}

	@Override
	public String toString() {
		return  "Player-ID="+player.getPlayerID() + "EVENT="+event;
	}

}
