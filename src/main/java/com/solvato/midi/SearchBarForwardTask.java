/*
 * Runnable that seeks one player's search bar by delta as given, forward for a positive value.
 */
package com.solvato.midi;

import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.util.Objects;

final class SearchBarForwardTask implements Runnable {
	private int playerID;
	private double delta;
	private SearchBarAction action;
	SearchBarForwardTask(SearchBarAction action, int playerID, double delta) {
		this.playerID = playerID;
		this.delta = delta;
		this.action = Objects.requireNonNull(action);
	}
	
	@Override
	public final void run() {
		SoundPlayerPanel sp = action.controller.getSoundPlayerPanel(playerID);
		// The sign is passed unchanged, so the direction comes from SearchBarAction's choice of
		// task.
		sp.barSearch.seekBy(delta);
	}

}
