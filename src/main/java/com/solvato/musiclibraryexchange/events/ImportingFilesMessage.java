/*
 * Progress event for one file handled during an import, with its position and whole-number
 * percent; the class is not final, and the undo event reuses these fields with its own text.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public class ImportingFilesMessage extends StatusMessage {
	
	private final static String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='importing_files']/message" );		
	
	public final File file;
	
	public final int totalFiles;
	
	public final int fileCount;

	public final int percent;
	
	public ImportingFilesMessage(File file, int fileCount, int totalFiles) {
		super(MESSAGE_KEY);
		this.file = file;
		this.fileCount = fileCount;
		this.totalFiles = totalFiles;
		// Double arithmetic keeps fileCount * 100 from overflowing int, and the cast truncates: 1
		// of 3 gives 33.
		this.percent 	= (int)( (double) fileCount * 100 / totalFiles);
	}
}
