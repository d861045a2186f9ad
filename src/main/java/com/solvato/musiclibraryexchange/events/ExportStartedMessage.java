/*
 * Status event for the start of an export; the text is fetched once at class load and shared by
 * every instance.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public final class ExportStartedMessage extends StatusMessage {

	private static final String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_started']/message" );

	public ExportStartedMessage() {
		super( MESSAGE_KEY );
	}
}
