/*
 * Fixed status message for a canceled import. Its text is the i18n entry's text, read once at
 * class initialisation and shared by all instances.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class ImportCanceledMessage extends Message {

	public final static String message = SwingFactory_HC
			.getInstance()
			.createI18NMessageNew(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='import_canceled']/message").text;

	public ImportCanceledMessage() {
		super(message);
	}

}
