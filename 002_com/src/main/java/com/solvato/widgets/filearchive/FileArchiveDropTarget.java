/*
 * Handles drag-and-drop onto the file archive table, acting both as the DropTarget and as its own
 * listener. dragEnter accepts a drag only when it offers a Java file list. drop dispatches on the
 * flavors the transferable offers, tested in a fixed order: archive entries are reordered or
 * copied within the table's selected group, playlist entries are only printed, and files or
 * folders from the system are added to the panel's selected group. The table and panel passed at
 * construction are shared by every handler, and the archive itself is reached through
 * FileArchive.getInstance().
 */
package com.solvato.widgets.filearchive;

import com.bley.java.util.Collections_HC;
import com.solvato.main.model.io.FileUtils;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistEntry;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Drop Handler for the file archive table.
 */
public final class FileArchiveDropTarget extends DropTarget implements DropTargetListener {

	/**
	 * Cast from the component given to the constructor; row lookup, the selected group and
	 * reselection after a reorder all go through it.
	 */
	private FileArchiveTable table=null;
	private FileArchivePanel panel;
        private Logger logger;
	
	/**
	 * Creates a DropTarget object.
	 */
	public FileArchiveDropTarget(JComponent component, FileArchivePanel widget) throws HeadlessException {
            // The component must be a FileArchiveTable, otherwise the cast below throws
            // ClassCastException.
            this.panel = widget;
            logger = Logger.getLogger(this.getClass().getName());
		/*
		 * The table itself must be available to react to a drop on it.
		 */
		this.table = (FileArchiveTable) component;
	}

	/**
	 * What should happen if a Drag'n'Drop Object exits the sensitive table area. 
	 * @param dte
     */
	@Override
	public synchronized void dragExit(DropTargetEvent dte) {
		super.dragExit(dte);
		// Re-enables the table when a drag leaves it, so it is usable again after the drag goes
		// elsewhere.
		table.setEnabled(true);
	}

	/**
	 * What should happen if a Drag'n'Drop Object enters the sensitive table area. 
	 * @param dtde
	 */
	@Override
	public synchronized void dragEnter(DropTargetDragEvent dtde) {
		// Only the Java file-list flavor is accepted on entry, as a move; any other drag is
		// rejected and logged.
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        } else {
			dtde.rejectDrag();
            logger.info("This Drag'n'Drop operation isn't supported at present.");
		}
	}

	@Override
	public synchronized void drop(DropTargetDropEvent dtde) {
		Transferable transferable = dtde.getTransferable();
		if (transferable != null) {

			DataFlavor[] availableDataFlavors = transferable.getTransferDataFlavors();
			Collections_HC.toString(availableDataFlavors);
                        
             // A transferable offering several flavors is handled by the first match in this
             // order: archive entry, then playlist entry, then file list.
             if(transferable.isDataFlavorSupported(FileArchiveTransferable.FILE_ARCHIVE_FLAVOR)){
                 moveFromPlaylist(transferable, dtde);
             }else if (transferable.isDataFlavorSupported(PlayListTransferable.playListFilesFlavor)) {
				onPlaylistDrop(transferable);
             } else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				// The drop is accepted before the file list is read, as the DnD API expects before
				// getTransferData is called.
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				importFiles(transferable);
            }
        }
	}

    /**
     * Inserts the dragged entry at the row under the drop point in the selected group and, for a
     * move, removes it from its old slot. The old index comes from getLimit. When it lies after
     * the drop row, the insertion pushes the old slot down by one, which is why limit + 1 is
     * removed: with limit 5 and drop row 2, the entry goes to 2 and the original, now at 6, is
     * removed.
     */
    private void moveFromPlaylist(Transferable transferable, DropTargetDropEvent dtde) {
        SearchSource umSoundFile = null;
        try {
            umSoundFile = (TrackEntry) transferable.getTransferData(FileArchiveTransferable.FILE_ARCHIVE_FLAVOR);
            System.out.println("umSoundFile = " + umSoundFile);
        } catch (UnsupportedFlavorException ex) {
            return;
        } catch (IOException ex) {
            return;
        } finally {
            System.out.println("---drop auf FA Table---");
            int rowAtPoint = table.rowAtPoint(dtde.getLocation());
            ArchiveFolder selectedGroup = table.getArchive().getSelectedGroup();
            int limit = umSoundFile.getLimit();
            if (limit > rowAtPoint) {
                selectedGroup.insertItem(rowAtPoint, umSoundFile);
                if(dtde.getDropAction() == DnDConstants.ACTION_MOVE){
                    // insertItem has just set the entry's criteria to selectedGroup, so this
                    // removal takes place in that same group.
                    umSoundFile.getCriteria().removeItemAt(limit + 1);
                }
            } else {
                // The old position is at or above the drop row. For a move, the entry goes after
                // the drop row and the old slot at limit does not shift: with limit 2 and row 5,
                // it inserts at 6 and removes index 2. A copy is inserted at the drop row itself.
                if(dtde.getDropAction() == DnDConstants.ACTION_MOVE){
                    selectedGroup.insertItem(rowAtPoint + 1, umSoundFile);
                    umSoundFile.getCriteria().removeItemAt(limit);
                }else{
                    selectedGroup.insertItem(rowAtPoint, umSoundFile);
                }
                
            }
            // Reloads the group so the table shows the new order, then selects the drop row and
            // reports the drop as finished.
            table.getArchive().reloadCurrentGroup();
            table.selectRow(rowAtPoint);
            dtde.dropComplete(true);
        }
    }

	/**
	 * 
	 * @param transferable
	 */
	private void onPlaylistDrop(Transferable transferable) {
		
// Reads the dropped playlist entry and prints the name of the archive folder its track belongs to.
// Nothing is added to the archive, and errors reading the data are logged as warnings.
System.out.println("dnd von playlist!");
		Object transferData;
		try {
			transferData = transferable.getTransferData(PlayListTransferable.playListFilesFlavor);
			PlaylistEntry track = (PlaylistEntry) transferData;
			TrackEntry trackFile = track.getTrack();
			ArchiveFolder criteria = trackFile.getCriteria();
			System.out.println("folder = " + criteria.getQuery());
		} catch (UnsupportedFlavorException | IOException ex) {
            logger.log(Level.WARNING, "", ex);
		}
	}

	/**
	 * 
	 * @param transferable
	 */
	private void importFiles(Transferable transferable) {
		TrackEntry umSoundFile = null;
		List fileList = null;
		try {
			// An IOException here or from creating any TrackEntry ends the whole loop. Files added
			// so far stay in the group, and setTableGroup is skipped.
			Object transferData = transferable.getTransferData(DataFlavor.javaFileListFlavor);
			fileList = (List) transferData;
                        ArchiveFolder selectedGroup = panel.getSelectedGroup();
                        // Without a selected group in the panel, the files go to the archive's
                        // default group.
                        if(selectedGroup == null){
                            selectedGroup = FileArchive.getInstance().getDefaultGroup();
                        }
			// Plain files are added directly. Any other entry is expanded with
			// FileUtils.listFiles2, and only the files among its results are added.
			for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
				File folderOrFile = (File) iterator.next();
				if (folderOrFile.isFile()) {
					umSoundFile = new TrackEntry(folderOrFile);
					addFileToFolder(selectedGroup, umSoundFile);
				} else {
					// Liste der Unterverzeichnisse und Dateien
					ArrayList dropList = FileUtils.listFiles2(folderOrFile, true);
					for (Iterator iterFolders = dropList.iterator(); iterFolders.hasNext();) {
						File folderOrFile2 = (File) iterFolders.next();
						// Directories in the list are skipped, only files are added.
						if (folderOrFile2.isDirectory()) {
						} else {
							umSoundFile = new TrackEntry(folderOrFile2);
							addFileToFolder(selectedGroup, umSoundFile);
						}
					}
				}
			}
                        // Shows the target group in the table once every dropped file has been
                        // added.
                        panel.setTableGroup(selectedGroup);
		} catch (UnsupportedFlavorException | IOException ex) {
            logger.log(Level.WARNING, "", ex);
		}
	}

    /**
     * Adds through the FileArchive singleton rather than to the folder directly.
     */
    private static void addFileToFolder(ArchiveFolder selectedGroup, TrackEntry umSoundFile) {
        FileArchive.getInstance().addFileToGroup(selectedGroup, umSoundFile);
    }
}
