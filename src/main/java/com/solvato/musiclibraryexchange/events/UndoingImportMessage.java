/*
 * Per-file progress event for undoing an import; it keeps the parent's file, counts and percent
 * but replaces the text right after the parent constructor runs.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public final class UndoingImportMessage extends ImportingFilesMessage {
	
	private static final String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='undoing_import']/message" );		
	
	public UndoingImportMessage(File file, int fileCount, int totalFiles) {
		super(file, fileCount, totalFiles);
		super.setMessage(MESSAGE_KEY);
	}
}
