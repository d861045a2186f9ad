/*
 * Status event for a canceled export; the text is fetched from SwingFactory_HC once, at class
 * load, and shared by all instances.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public final class ExportCanceledMessage extends StatusMessage {
	
	private static String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_canceled']/message" );

	public ExportCanceledMessage() {
		super( MESSAGE_KEY );
	}
}
