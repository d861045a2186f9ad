/*
 * Wraps an array of playlist entries for drag-and-drop under a single custom flavor whose
 * representation class is TrackEntry[]. getTransferData returns the very array passed to the
 * constructor, and any other flavor raises UnsupportedFlavorException.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class FileArchiveTransferable implements Transferable {

	public final static DataFlavor FILE_ARCHIVE_FLAVOR = new DataFlavor(TrackEntry[].class, "FileArchiveFile");

	private static DataFlavor FLAVORS[] = { FILE_ARCHIVE_FLAVOR };

	private TrackEntry[] files;

	public FileArchiveTransferable(TrackEntry[] files) {
		this.files = files;
	}

	public final DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(FILE_ARCHIVE_FLAVOR);
	}

	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(FILE_ARCHIVE_FLAVOR))
			return this.files;
		else
			throw new UnsupportedFlavorException(flavor);
	}
}
