/*
 * Wraps playlist entries for a data transfer, offering both the PlayListFile array and the ID of
 * the playlist they belong to, so a receiver can read either from the same object.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class PlayListFileTransferable implements Transferable {
	/* supported data flavors */
	public static final DataFlavor playListFilesFlavor 	= new DataFlavor(PlayListFile[].class, "PlayListFiles"); 
	public static final DataFlavor playListIdFlavor 	= new DataFlavor(Integer.class, "PlayListID");
	
	private static DataFlavor supportedFlavors[] 	= { playListFilesFlavor, playListIdFlavor };
	
	private PlayListFile files[];
	/**
	 * The initial -1 is always overwritten by the constructor.
	 */
	private int playlistID = -1;

	public PlayListFileTransferable(int _playlistID, PlayListFile _fileArchiveFiles[]) {
		this.playlistID = _playlistID;	// the playlist-ID the files belong to
		this.files 				= _fileArchiveFiles;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return supportedFlavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Exactly the two flavors in supportedFlavors are accepted.
		if (flavor.equals(playListFilesFlavor) || flavor.equals(playListIdFlavor)) return true; 
				
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(playListFilesFlavor)) {
			// Returns the stored array itself, and the ID boxed as an Integer to match
			// playListIdFlavor; any other flavor throws UnsupportedFlavorException.
			return files;
		}
		else if (flavor.equals(playListIdFlavor)) {
			return playlistID;
		}
		else throw new UnsupportedFlavorException(flavor);
	}
	

}
