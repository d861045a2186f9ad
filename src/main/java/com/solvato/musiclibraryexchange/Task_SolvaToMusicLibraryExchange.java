/*
 * Gives export and import workers one optional listener and a way to send it status messages;
 * calls made on the event dispatch thread deliver at once, others are queued onto it.
 */
package com.solvato.musiclibraryexchange;

import com.solvato.musiclibraryexchange.events.ProgressListener;
import com.solvato.musiclibraryexchange.events.StatusMessage;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Background task of a music library export or import. It reports its stages as status messages
 * to one listener, on the event dispatch thread.
 */
public abstract class Task_SolvaToMusicLibraryExchange extends SwingWorker<Object, Object> {

	protected static final Logger logger = Logger.getLogger(Task_SolvaToMusicLibraryExchange.class.getName());

	private volatile ProgressListener listener;

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	protected void fireProgressChanged(final StatusMessage message) {
		// The volatile field is read once, so a listener set or cleared meanwhile cannot change
		// between the null check and the call; with no listener the message is dropped.
		final ProgressListener l = listener;
		if (l == null) {
			return;
		}
		if (SwingUtilities.isEventDispatchThread()) {
			l.progressChanged(message);
		} else {
			SwingUtilities.invokeLater(() -> l.progressChanged(message));
		}
	}
}
