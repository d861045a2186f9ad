/*
 * Progress message for one imported file. It stores the file, its index, the total and a truncated
 * percentage, with a localized text read once at class initialisation.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public class ImportingFilesProgress extends Message {

	private static final String importingFilesMessage = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_files']/message");

	public final File file;
	public final int fileCount;
	public final int totalFiles;
	public final int percent;

	/**
	 * @param file
	 * @param fileCount
	 * @param totalFiles
	 */
	public ImportingFilesProgress(final File file, final int fileCount,
			final int totalFiles) {
		super(importingFilesMessage);
		this.file = file;
		this.fileCount = fileCount;
		this.totalFiles = totalFiles;
		// The result is truncated: 2 of 3 files gives 66.66…, stored as 66. With totalFiles at 0,
		// the cast of NaN or infinity yields 0 or Integer.MAX_VALUE.
		this.percent = (int) (((double) this.fileCount * 100) / (double) this.totalFiles);
	}
}
