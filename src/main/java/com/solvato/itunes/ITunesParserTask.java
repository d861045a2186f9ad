package com.solvato.itunes;

import com.solvato.track.table.TrackFilter;

/**
 * Creates a controller after the loader has parsed the library.
 *
 */
final class ITunesParserTask implements Runnable {

	ITunesParserTask(ITunesAddDialog owner) {
		this.owner = owner;
	}

	private ITunesAddDialog owner;


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {

		owner.loader.parse();
		// Runs on the parser thread after parse returns. done() reads controller only after the
		// worker has joined this thread.
		owner.controller = new TrackFilter(owner.library);
	}
}
