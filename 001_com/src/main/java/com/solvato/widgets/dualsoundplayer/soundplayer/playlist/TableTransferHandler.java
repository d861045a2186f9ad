/*
 * Swing TransferHandler for a PlayListTable that allows any import, copies the selected rows to a
 * clipboard as archive-file data, and imports archive-file lists into the table at the selection
 * or at the end. Export and import both use FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR,
 * so data exported here has the flavor that importData reads.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * TransferHandler for a playlist table.
 */
public class TableTransferHandler extends TransferHandler  
{
	private PlayListTable table;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    
    /**
    * Constructor with arguments. 
    * @param table The <code>PlayListTable</code>
    */
	public TableTransferHandler(PlayListTable table) {
        this.table = table;
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
		// Every component and flavor is accepted here; unusable data is only caught inside
		// importData.
		return true;
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action)
    {
        logger.info("exportToClipboard");
        
        // The action argument is not read, so every export wraps the selected rows the same way.
        FileArchiveFileTransferable selection = new FileArchiveFileTransferable(table.getSelectedPlayListFiles());
        
        // With a null owner, nothing is notified when the clipboard contents are replaced.
        clip.setContents(selection, null);
    }
	
	@Override
	public Icon getVisualRepresentation(Transferable t) {
		 logger.info("");
		return super.getVisualRepresentation(t);
	}

	@Override
	public boolean importData(JComponent comp, Transferable t) {
	    System.out.println("t = " + t);
	    logger.info("importData");
	    if(t != null){
            try {
                // The data must be a List of UMFileArchiveFile. A failed read returns true, as
                // does every other path through this method.
                List<UMFileArchiveFile> transferData = (List<UMFileArchiveFile>) t.getTransferData(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR);
                int r = table.getSelectedRow();
                // With a selected row the files go in from that row on. With no selection (-1) they
                // are added to the end of the playlist.
                for (UMFileArchiveFile faf : transferData) {
                    // Example: with the selection at row 4, three files go to rows 4, 5 and 6 in
                    // drag order, because r is increased after each insert.
                    if(r >= 0)
                        table.getPlayListController().insertFile(PlayListFile.fromFileArchiveFile(faf),r++);
                    else
                        table.getPlayListModel().getPlayList().addFile(PlayListFile.fromFileArchiveFile(faf));
                }
            } catch (UnsupportedFlavorException e) {
		        return true;
            } catch (IOException e) {
		        return true;
            }
	    }
		return true;
	}
}
