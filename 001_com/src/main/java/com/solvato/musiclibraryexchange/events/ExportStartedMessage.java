/*
 * Fixed status message for an export that has started. The text is looked up once, at class
 * initialisation, and reused by every instance.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class ExportStartedMessage extends Message {

	private static final String message = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_started']/message");

	public ExportStartedMessage() {
		super(message);
	}

}
