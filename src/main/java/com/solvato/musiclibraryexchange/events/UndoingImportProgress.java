/*
 * Import-progress event reused for undo. It keeps the parent's file, counts and percentage, and
 * swaps in its own localized text.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public class UndoingImportProgress extends ImportingFilesProgress {

	private static final String undoingImportMessage = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='undoing_import']/message");

	/**
	 * @param file
	 * @param fileCount
	 * @param totalFiles
	 */
	public UndoingImportProgress(File file, int fileCount, int totalFiles) {
		super(file, fileCount, totalFiles);
		// This runs after the parent constructor sets the importing text, so the undo text is the
		// one that stays.
		this.setText(undoingImportMessage);
	}

}
