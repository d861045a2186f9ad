/*
 * Status event for an export that finds no files to export; the static initializer fetches its
 * text once, and every instance shares that string.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

public final class CalculatingNoFilesMessage extends StatusMessage {
	
	private static String MESSAGE_KEY = null;
	
	static {
		MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='export_musicarchive']/events/event[@id='calculating_no_files_to_export']/message" );
	}
	

	public CalculatingNoFilesMessage() {
		super( MESSAGE_KEY );
	}
}
