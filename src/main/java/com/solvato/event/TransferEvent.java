/*
 * Event2 subtype that carries a FileEntry and an UploadSession. The session is kept in a field
 * typed UploadListener, so receivers of the event see it only through that type.
 */
package com.solvato.event;

import com.solvato.sharebox.server.FileEntry;
import com.solvato.sharebox.server.UploadListener;
import com.solvato.sharebox.server.UploadSession;

public final class TransferEvent extends Event2 {
	public FileEntry peer;
	public UploadListener reply;
	
	public TransferEvent(FileEntry peer, UploadSession session) {
		this.peer = peer;
		this.reply = session;
	}
}
