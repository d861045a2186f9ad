/*
 * Lets the notes panel accept drops from three sources: file-archive entries, playlist entries and
 * operating-system file lists. canImport accepts a drop if any of the three flavors is offered.
 * importData then checks them in a fixed order (archive, playlist, file list) and uses only the
 * first that matches. For each dropped item it appends one line of text to the panel.
 */
package com.solvato.widgets.noteblock;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFileTransferable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class NoteBlockTransferHandler extends TransferHandler
{	
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private NoteBlockPanel noteBlockPanel;
	
	public NoteBlockTransferHandler(NoteBlockPanel noteBlockPanel) {
		this.noteBlockPanel = noteBlockPanel;		
	}

	public boolean canImport(TransferSupport support) 
	{ 
		DataFlavor[] supportedDataFlavors = support.getDataFlavors();
		Transferable transferable = support.getTransferable();
		

		// drop from FileArchive
		if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor))
			return true;
		
		// drop from PlayList
		if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor))
			return true;

		// drop from Explorer
		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			return true;
		
		return false;
	}

	/**
	 * Answers false for every flavor, so drops are accepted only through the TransferSupport
	 * overload above.
	 */
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		return false; 
	}

	public boolean importData(TransferSupport support) 
	{
		Transferable transferable = support.getTransferable();
		String line = null;
		
		// data from FileArchive
		if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) {
			try {
				@SuppressWarnings("unchecked")
				ArrayList<UMFileArchiveFile> afiles = (ArrayList<UMFileArchiveFile>) transferable.getTransferData(FileArchiveFileTransferable.dataFlavor);
				for (UMFileArchiveFile faf: afiles) {
					// Each item becomes one line of the form artist, dash, title; artist "A" and
					// title "B" give "A - B".
					line = faf.getArtist() + " - " + faf.getTitle();
					noteBlockPanel.appendText(line);
				}
			} catch (UnsupportedFlavorException e) {
				// A failure is only logged; lines appended before the failure stay in the panel.
				logger.log(Level.WARNING,"",e);
			} catch (IOException e) {
				logger.log(Level.WARNING,"",e);
			}
		
		// data from PlayList
		} else if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) {
			try {
				// The playlist flavor delivers an array, not a list, hence the array cast.
				PlayListFile[] plfiles = (PlayListFile[]) transferable.getTransferData(PlayListFileTransferable.playListFilesFlavor);
				for (PlayListFile plf : plfiles) {
					line = plf.getArtist() + " - " + plf.getTitle();
					noteBlockPanel.appendText(line);
				}
			} catch (UnsupportedFlavorException e) {
				logger.log(Level.WARNING,"",e);
			} catch (IOException e) {
				logger.log(Level.WARNING,"",e);
			}	
		// data from Explorer
		} else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				Object data = transferable.getTransferData(DataFlavor.javaFileListFlavor);
				// A null file list appends nothing and is not treated as an error.
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<File> flist = (List<File>) data;					
					for (File file: flist) {
						// Only the last path element is written, so "/music/x.mp3" gives "x.mp3".
						line = file.getName();
						noteBlockPanel.appendText(line);
					}
				}
			} catch (UnsupportedFlavorException e) {
				logger.log(Level.WARNING,"",e);
			} catch (IOException e) {
				logger.log(Level.WARNING,"",e);
			}
		}

		// The return value comes from the base handler, not from whether any lines were appended
		// above.
		return super.importData(support);
	}

	public boolean importData(JComponent comp, Transferable t) {
		return super.importData(comp, t);
	}
}
