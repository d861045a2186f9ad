/*
 * Status message for a finished export that also carries the archive file in a public, mutable
 * field. Its text comes from the i18n entry's text, read once at class initialisation.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public class ExportFinishedMessage extends Message {

	public final static String message = SwingFactory_HC
			.getInstance()
			.createI18NMessageNew(
					"filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='export_successfully_finished']/message").text;

	public File archiveFile;

	/**
	 * @param umxFile
	 */
	public ExportFinishedMessage(final File umxFile) {
		super(message);
		this.archiveFile = umxFile;
	}

}
