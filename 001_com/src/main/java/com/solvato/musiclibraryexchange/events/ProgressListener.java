/*
 * Callback that receives Message objects, the common base type of these status events.
 */
package com.solvato.musiclibraryexchange.events;

public interface ProgressListener {
	void progressChanged(Message message);
}
