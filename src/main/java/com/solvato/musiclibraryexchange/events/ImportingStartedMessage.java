/*
 * Status event for the start of an import; the class is not final, so the undo start event extends
 * it and overwrites the text.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class ImportingStartedMessage extends StatusMessage {

	private final static String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_started']/message" );
	
	public ImportingStartedMessage() {
		super( MESSAGE_KEY );
	}
}
