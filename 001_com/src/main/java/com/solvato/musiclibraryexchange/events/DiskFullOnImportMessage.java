/*
 * Status message for an import that runs short of disk space. The localized template is read once,
 * when the class initialises, and each instance fills it with the space needed.
 */
package com.solvato.musiclibraryexchange.events;

import com.bley.javax.swing.SwingFactory_HC;

import org.apache.commons.io.FileUtils;

public class DiskFullOnImportMessage extends Message {

	private static final String diskFullMessage = SwingFactory_HC
			.getInstance()
			.createMessageNew(
					"filearchive/dialogs/dialog[@id='import_musiclibrary']/events/event[@id='disk_full_on_import']/message");

	public DiskFullOnImportMessage(
			final long neededDiskSpace) {
		// byteCountToDisplaySize rounds down to whole units, so 1,572,864 bytes shows as "1 MB".
		super(String.format(diskFullMessage,
				FileUtils.byteCountToDisplaySize(neededDiskSpace)));
	}

}
