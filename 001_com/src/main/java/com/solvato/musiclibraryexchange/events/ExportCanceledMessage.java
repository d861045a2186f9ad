/*
 * Fixed status message for a canceled export. Its text is fetched once through SwingFactory_HC at
 * class initialisation and shared by all instances.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class ExportCanceledMessage extends Message {

	public final static String message = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_canceled']/message");

	public ExportCanceledMessage() {
		super(message);
	}

}
