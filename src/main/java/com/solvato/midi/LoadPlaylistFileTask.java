package com.solvato.midi;

import java.util.Objects;
import java.util.TimerTask;

/**
 * Class organising the timer tasks for the song load
 *
 */
final class LoadPlaylistFileTask extends TimerTask {

	private int playerID;
	private LoadPlaylistFileAction handler;
	
	// Initialise the instance objects
	LoadPlaylistFileTask(final LoadPlaylistFileAction handler, final int id) {
		this.playerID = id;
		this.handler = Objects.requireNonNull(handler);
	}
	
	@Override
    public final void run() {
		// Set before loading so that the release sees the hold already handled and skips its own
		// load. This runs on the Timer thread, not via invokeLater.
		this.handler.controller.lastLoadClick[this.playerID - 1] = true;
		this.handler.controller.loadSelectedFileFromFocusedTableIntoPlayer(this.playerID);
    }
}
