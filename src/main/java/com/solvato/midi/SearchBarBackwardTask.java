/*
 * Runnable that seeks one player's search bar backward by negating delta before the call.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class SearchBarBackwardTask implements Runnable {
	private int playerID;
	private double delta;
	private SearchBarAction action;
	SearchBarBackwardTask(SearchBarAction action, int playerID, double delta) {
		this.playerID = playerID;
		this.delta = delta;
		this.action = Objects.requireNonNull(action);
	}
	
	@Override
	public final void run() {
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		// With delta 2.0 this calls seekBy(-2.0); a negative delta would move forward instead.
		sp.barSearch.seekBy(-delta);
	}

}
