/*
 * Runnable that dispatches one SolvaToEvent, built with code 31, through the SolvaToEventManager
 * singleton each time it runs.
 */
package com.solvato.widgets.common;

import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

class Task_ReloadID3Tags$1 implements Runnable {
	private UMFileArchiveFile file;

	Task_ReloadID3Tags$1(UMFileArchiveFile f) {
		this.file = f;
	}

	public void run() {
		SolvaToEvent solvaToEvent = new SolvaToEvent(31);
		// Listeners get the file from the event's data field.
		solvaToEvent.data = this.file;
		SolvaToEventManager.getInstance().dispatchEvent(solvaToEvent);
	}
}
