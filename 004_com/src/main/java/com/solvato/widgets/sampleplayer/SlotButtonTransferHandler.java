/*
 * Accepts drops onto a sample player slot button and assigns the first dropped file to the bank
 * slot at index slotNr. canImport accepts a drop only when the target is a SamplerPlayerSlotButton
 * and one of three flavors is offered. importData reads a desktop file list, a playlist file array
 * or an archive file list, and turns the first item into a PlayListFile. It passes that file to
 * assignSample, which updates the slot, reloads it in the sample player widget and saves the bank.
 * Dragging out of the button produces no data.
 */
package com.solvato.widgets.sampleplayer;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFileTransferable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class SlotButtonTransferHandler extends TransferHandler {

	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Index into the sample bank's list of samples; fixed when the handler is built, so each slot
	 * button needs its own handler.
	 */
	private int slotNr;

	public SlotButtonTransferHandler(int slotNr) {
		super();
		this.slotNr = slotNr;
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		if (comp instanceof SamplePlayerPanel.SamplerPlayerSlotButton) {
			for (DataFlavor df : transferFlavors) {
				if (df.equals(DataFlavor.javaFileListFlavor))
					return true;
				else if (df.equals(PlayListFileTransferable.DATA_FLAVOR))
					return true;
				else if (df.equals(FileArchiveFileTransferable.DATA_FLAVOR))
					return true;
			}
		}
		return false;
	}

	@Override
	public boolean importData(JComponent comp, Transferable t) {
		// The order of these checks decides which flavor is read when a transferable offers
		// several; the desktop file list wins.
		if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			Object obj = null;
			try {
				obj = t.getTransferData(DataFlavor.javaFileListFlavor);
				List<File> list = (List) obj;
				// Only the first file of a multi-file drop is used; the rest are ignored.
				if ( list != null && list.get(0) != null) {
                    PlayListFile playListFile = new PlayListFile(list.get(0));
                    // The returned flag decides whether the dropped file is added to the archive's
                    // default group, so a file dragged in from the desktop is known to the archive
                    // before it is assigned.
                    boolean isInFA = FileArchive.getInstance().loadFileTags(playListFile, true);
                    if (!isInFA) {
                        FileArchive.getInstance().addFileToDefaultGroup(playListFile);
                    }
                    assignSample(playListFile);
					return true;
				}
                return false;
			}
			catch (UnsupportedFlavorException e) {
				logger.log(Level.WARNING, "", e);
			}
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		else if (t.isDataFlavorSupported(PlayListFileTransferable.DATA_FLAVOR)) {
			try {
				// The playlist flavor carries an array; only element 0 is assigned.
				PlayListFile[] files = (PlayListFile[]) t.getTransferData(PlayListFileTransferable.DATA_FLAVOR);
				if (files.length > 0) {
					PlayListFile plf = files[0];
					assignSample(plf);
					return true;
				}
                return false;
			}
			catch (UnsupportedFlavorException e) {
				logger.log(Level.WARNING, "", e);
			}
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		else if (t.isDataFlavorSupported(FileArchiveFileTransferable.DATA_FLAVOR)) {
			try {
				// Archive entries are converted with PlayListFile.fromArchiveFile before
				// assignment.
				ArrayList<UMFileArchiveFile> files = (ArrayList<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.DATA_FLAVOR);
				if (files.size() > 0) {
					UMFileArchiveFile plf = files.get(0);
					assignSample(PlayListFile.fromArchiveFile(plf));
					return true;
				}
                return false;
            }
			catch (UnsupportedFlavorException e) {
				logger.log(Level.WARNING, "", e);
			}
			catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
		return true;
	}

	private void assignSample(PlayListFile playListFile) {
		// The path and name must be set before loadSlot so that the widget loads the new file;
		// saving afterwards stores the changed bank.
		SampleBankSlot slot = (SampleBankSlot) WidgetManager.getInstance().getSamplePlayerWidget().getSampleBank().getSamples().get(slotNr);
		slot.setSampleFile(playListFile.getPath2());
		slot.setName(playListFile.getFile().getName());
		WidgetManager.getInstance().getSamplePlayerWidget().loadSlot(slot, true);
		WidgetManager.getInstance().getSamplePlayerWidget().saveSampleBank();
	}

	@Override
	public Transferable createTransferable(JComponent c) {
    // Returning null means a drag that starts on the button exports nothing.
    return null;
	}

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		super.exportAsDrag(comp, e, action);
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		super.exportDone(source, data, action);
	}

}
