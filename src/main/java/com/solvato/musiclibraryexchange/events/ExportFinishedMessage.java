/*
 * Status event for a successful export that carries the written file; its text is the text field
 * of an I18N message fetched once at class load.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public final class ExportFinishedMessage  extends StatusMessage {	
	
	private static String MESSAGE_KEY = SwingFactory_HC.getInstance().createI18NMessageNew( "filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_successfully_finished']/message" ).text;
	
	public File file;

	public ExportFinishedMessage( File umxFile ) {
		super( MESSAGE_KEY );
		this.file = umxFile;
	}
}
