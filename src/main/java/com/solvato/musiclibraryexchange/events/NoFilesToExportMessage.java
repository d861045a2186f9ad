/*
 * Status message reporting that export found nothing to write. Its text is set by a static
 * initialiser.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public class NoFilesToExportMessage extends Message {

	public static String noFilesMessage = null;

	static {
		noFilesMessage = SwingFactory_HC
				.getInstance()
				.createMessageNew(
						"filearchive/dialogs/dialog[@id='export_musicarchive']/events/event[@id='calculating_no_files_to_export']/message");
	}

	public NoFilesToExportMessage() {
		// The constructor reads the public static field each time, so reassigning it changes the
		// text of later instances.
		super(noFilesMessage);
	}

}
