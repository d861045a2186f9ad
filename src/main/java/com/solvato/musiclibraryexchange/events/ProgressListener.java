/*
 * Callback that receives each status or progress event as a StatusMessage.
 */
package com.solvato.musiclibraryexchange.events;

public interface ProgressListener {

	public void progressChanged( StatusMessage message );
}
