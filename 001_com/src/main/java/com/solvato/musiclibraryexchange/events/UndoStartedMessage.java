/*
 * Import-started message whose inherited localized text is overwritten by a fixed undo string.
 */
package com.solvato.musiclibraryexchange.events;

public class UndoStartedMessage extends ImportStartedMessage {

	public UndoStartedMessage() {
		this.setText("Undo started...");
	}

}
