/*
 * Progress message for one file added during export. It records the file, its position and the
 * total, and derives a whole-number percentage. The text defaults to a localized template and can
 * be replaced.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public class FilesAddingProgress extends Message {

	private static final String addingFilesMessage = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='adding_files']/message");

	public final File file;
	public final int fileCount;
	public final int totalFiles;
	public final int percent;

	/**
	 * @param file
	 * @param fileCount
	 * @param totalFiles
	 */
	public FilesAddingProgress(final File file, final int fileCount,
			final int totalFiles) {
		super(addingFilesMessage);
		this.file = file;
		this.fileCount = fileCount;
		this.totalFiles = totalFiles;
		// The double division is truncated by the cast. For example, 3 of 8 files gives 37.5,
		// which becomes 37. A totalFiles of 0 gives NaN or infinity, which the cast turns into 0
		// or Integer.MAX_VALUE.
		this.percent = (int) (((double) this.fileCount * 100) / (double) this.totalFiles);
	}

	/**
	 * 
	 * @param message
	 * @param file
	 * @param fileCount
	 * @param totalFiles
	 */
	public FilesAddingProgress(final String message, final File file,
			final int fileCount, final int totalFiles) {
		// The fields are set first; the custom text then replaces the localized one.
		this(file, fileCount, totalFiles);
		setText(message);
	}
}
