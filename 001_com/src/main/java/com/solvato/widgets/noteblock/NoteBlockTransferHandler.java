/*
 * Handles drops onto the notes editor by turning dropped items into text lines appended through
 * NoteBlockPanel.appendText. It accepts file archive entries and playlist entries, each written as
 * "artist - title", and plain file lists, written as file names. When a drop offers several of
 * these, importData uses only the first in that order, so one drop never adds the same items
 * twice.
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

public class NoteBlockTransferHandler extends TransferHandler {

	/** Logger */
	private Logger logger = Logger.getLogger(getClass().getName());    
	
	/**
	 * Panel that receives the appended lines; set once in the constructor.
	 */
	private NoteBlockPanel notePanel;
    
    public NoteBlockTransferHandler(NoteBlockPanel noteBlockPanel) {
    	notePanel = noteBlockPanel;
    }
    
    /**
     * Accepts file archive files, playlist files and lists of files.
     */
	@Override
	public boolean canImport(TransferSupport support) {
		support.getDataFlavors();
		
		// Accepts as soon as any one of the three flavors is offered; the drop location is not
		// examined.
		Transferable t = support.getTransferable();
		
		/*
		 * Check if it is a file archive file.
		 */
		if (t.isDataFlavorSupported(FileArchiveFileTransferable.FLAVOR)) {
			return true;
		}

		/*
		 * Check if it is a PlaylistFile.
		 */
		if (t.isDataFlavorSupported(PlayListFileTransferable.FLAVOR)) {
			return true;
		}		

		/*
		 * Check if it is a list of files.
		 */
		if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Old-style import check; always rejects.
	 */
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		return false;
	}	
    
    
    public boolean importData(TransferSupport support) {
        Transferable t = support.getTransferable();
        
        // Each branch logs a failed transfer instead of throwing, and lines appended before the
        // failure stay in the note.
        if (t.isDataFlavorSupported(FileArchiveFileTransferable.FLAVOR)) {
            try {
                @SuppressWarnings("unchecked")
				ArrayList<UMFileArchiveFile> fafs = (ArrayList)t.getTransferData(FileArchiveFileTransferable.FLAVOR);
                for (UMFileArchiveFile faf : fafs) {
                	notePanel.appendText(faf.getArtist() + " - " + faf.getTitle());
                }
            } catch (UnsupportedFlavorException e1) {
                logger.log(Level.WARNING, "", e1);
            } catch (IOException e) {
            	logger.log(Level.WARNING, "", e);
            }    	
        } else if (t.isDataFlavorSupported(PlayListFileTransferable.FLAVOR)) {
            try {
                // Expects the playlist flavor to deliver an array of playlist files.
                PlayListFile[] plfs = (PlayListFile[])t.getTransferData(PlayListFileTransferable.FLAVOR);
                for (PlayListFile plf : plfs) {
                	notePanel.appendText(plf.getArtist() + " - " + plf.getTitle());
                }
            } catch (UnsupportedFlavorException e1) {
                logger.log(Level.WARNING, "", e1);
            } catch (IOException e) {
            	logger.log(Level.WARNING, "", e);
            }    	
        } else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        	String line = "";
			try {
				// A null transfer result adds nothing. Only the name is used, not the path, so
				// dropping /music/a.mp3 and /music/b.wav appends "a.mp3" and "b.wav" on separate
				// lines.
				Object files = t.getTransferData(DataFlavor.javaFileListFlavor);
				if (files != null) {
					@SuppressWarnings("unchecked")
					List<File> filesL = (List<File>)files;
					for (File file : filesL) {
						line = file.getName();
						notePanel.appendText(line);
					}
				}
			} catch (UnsupportedFlavorException e1) {
				logger.log(Level.WARNING, "", e1);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
        }
        
        // The result comes from the base handler, not from whether any line was appended.
        return super.importData(support);
    }
	
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		return super.importData(comp, t);
	}	
}
