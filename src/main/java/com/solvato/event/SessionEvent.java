/*
 * Event2 subtype that carries a single FileEntry given to its constructor.
 */
package com.solvato.event;

import com.solvato.sharebox.server.FileEntry;

public final class SessionEvent extends Event2
{
	public FileEntry peer;
	
	public SessionEvent(FileEntry peer)
	{
		this.peer = peer;
	}
}
