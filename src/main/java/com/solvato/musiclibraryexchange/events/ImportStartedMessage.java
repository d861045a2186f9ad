/*
 * Fixed status message for an import that has started. Its text is looked up once at class
 * initialisation; UndoStartedMessage extends it.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class ImportStartedMessage extends Message {

	private static final String message = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_started']/message");

	public ImportStartedMessage() {
		super(message);
	}

}
