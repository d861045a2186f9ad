/*
 * Event2 subtype that pairs a FileEntry with a long timestamp, both stored exactly as passed.
 */
package com.solvato.event;

import com.solvato.sharebox.server.FileEntry;

public final class TimedEvent extends Event2
{
	public FileEntry peer;
	public long timestamp;

	public TimedEvent(FileEntry peer, long timestamp) {
		this.peer = peer;
		this.timestamp = timestamp; 
	}
}
