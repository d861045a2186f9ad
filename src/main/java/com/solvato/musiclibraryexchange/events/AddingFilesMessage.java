/*
 * Progress event for one file added during a library export, holding the file, its position and a
 * whole-number percent; the text is fetched once, when the class loads.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import java.io.File;

public final class AddingFilesMessage extends StatusMessage {
	
	private static final String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='export_musiclibrary']/events/event[@id='adding_files']/message" );

	public final File file;
	
	public final int totalFiles;
	
	public final int fileCount;

	public final int percent;
	
	public AddingFilesMessage(File file, int fileCount, int totalFiles) {
		super( MESSAGE_KEY );
		this.file 			= file;
		this.fileCount 		= fileCount;
		this.totalFiles 	= totalFiles;
		// The arithmetic is done in double so fileCount * 100 cannot overflow int, and the cast
		// truncates: 3 of 8 gives 37.
		this.percent 		= (int)( (double) fileCount * 100 / totalFiles);
	}
}
