/*
 * Event2 subtype that carries one FileEntry, set by its constructor.
 */
package com.solvato.event;

import com.solvato.sharebox.server.FileEntry;

public final class AckEvent extends Event2
{
	public FileEntry peer;
	
	public AckEvent(FileEntry peer)
	{
		this.peer = peer;
	}
}
