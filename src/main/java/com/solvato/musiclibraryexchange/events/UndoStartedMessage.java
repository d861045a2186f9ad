/*
 * Undo start event: the inherited import start text is replaced by a fixed string.
 */
package com.solvato.musiclibraryexchange.events;

public final class UndoStartedMessage extends ImportingStartedMessage {

	public UndoStartedMessage() {
		super.setMessage( "Undo started..." );
	}
}
