/*
 * Status event for an import that lacks disk space; the fetched text serves as a format pattern
 * for the needed size.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import org.apache.commons.io.FileUtils;

public final class DiskFullOnImportMessage extends StatusMessage {
	
	private final static String MESSAGE_KEY = SwingFactory_HC.getInstance().createMessageNew("filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='disk_full_on_import']/message");

	public DiskFullOnImportMessage( long neededDiskSpace ) {
		// byteCountToDisplaySize rounds down to whole units, so 1,500,000,000 bytes shows as "1
		// GB".
		super( String.format( MESSAGE_KEY, FileUtils.byteCountToDisplaySize( neededDiskSpace ) ) );
	}
}
