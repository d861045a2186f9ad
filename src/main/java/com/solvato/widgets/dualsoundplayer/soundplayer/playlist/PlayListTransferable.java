/*
 * Carries the tracks dragged out of a playlist table, together with the number of the player they
 * came from. It offers two flavors, the track array and the player number, and getTransferData
 * returns whichever one is asked for.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class PlayListTransferable implements Transferable {

//**********************************************************************************************************************
	// ATTRIBUTES
	//************

	public static final DataFlavor playListFilesFlavor = new DataFlavor(PlaylistEntry[].class,"PlayListFiles");
	public static final DataFlavor playListIdFlavor = new DataFlavor(Integer.class,"PlayListID");

	/**
	 * This one array is shared by every instance, and getTransferDataFlavors hands it out without
	 * copying.
	 */
	private static DataFlavor[] flavors = { playListFilesFlavor, playListIdFlavor };

	private TrackEntry[] files;
	private int playListId = -1;

//**********************************************************************************************************************
	// CONSTRUCTORS
	//**************

	public PlayListTransferable(int playListId, TrackEntry[] files) {
		this.playListId = playListId;
		this.files = files;
	}

//**********************************************************************************************************************

	public final DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public final boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(playListFilesFlavor)
				|| flavor.equals(playListIdFlavor)) {
			return true;
		}
		return false;
	}

	public final Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		if (flavor.equals(playListFilesFlavor)) {
			return files;
		}
		else
		if (flavor.equals(playListIdFlavor)) {
			// The int is autoboxed to an Integer, which matches the class declared for
			// playListIdFlavor.
			return playListId;
		}

		// Any flavor other than the two offered ends up here.
		throw new UnsupportedFlavorException(flavor);
	}
}
