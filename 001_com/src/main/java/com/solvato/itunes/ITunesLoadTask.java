/*
 * Runnable that parses the chooser's library on its own thread, then builds its TrackSearch filter
 * over it.
 */
package com.solvato.itunes;

import com.solvato.itunes.ui.TrackSearch;

class ITunesLoadTask implements Runnable {
	final ITunesSongChooser chooser;

	ITunesLoadTask(ITunesSongChooser songChooser) {
		chooser = songChooser;
	}

	public void run() {
		chooser.parser.parse();
		chooser.songFilter = new TrackSearch(chooser.library);
	}
}
