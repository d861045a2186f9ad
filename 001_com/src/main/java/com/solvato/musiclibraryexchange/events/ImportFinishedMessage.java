/*
 * Fixed status message for an import that finished. Its text is the i18n entry's text, fetched
 * once at class initialisation and reused by all instances.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class ImportFinishedMessage extends Message {

	public final static String message = SwingFactory_HC
			.getInstance()
			.createI18NMessageNew(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='import_successfully_finished']/message").text;

	public ImportFinishedMessage() {
		super(message);
	}

}
