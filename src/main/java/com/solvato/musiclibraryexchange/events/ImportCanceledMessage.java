/*
 * Status event for a canceled import; its text is the text field of an I18N message fetched once
 * at class load.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public final class ImportCanceledMessage extends StatusMessage {
	
	private static String MESSAGE_KEY = SwingFactory_HC.getInstance().createI18NMessageNew( "filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='import_canceled']/message" ).text;

	public ImportCanceledMessage() {
		super( MESSAGE_KEY );
	}
}
