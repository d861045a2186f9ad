/*
 * Handles drops onto the file-archive table: rows dragged within the table are reordered in the
 * selected group, play-list files are added to a group, and files or folders from the system are
 * imported. dragEnter accepts only the file-list and play-list flavors, and always as a move. drop
 * checks the archive-file flavor first, then play-list files, then the file list, and handles only
 * the first match. For the last two, the unsorted group is used when no group is selected in the
 * groups tree.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.main.model.io.HC_Persistence;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFileTransferable;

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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileArchiveTableDropTarget	extends DropTarget
                                        implements DropTargetListener {

    /**
     * Table receiving drops; used for row lookup, for its panel's groups tree and for the refresh
     * after a reorder.
     */
    private FileArchiveTable    fat     = null;
    private Logger              logger  = null;
    private FileArchivePanel    fileArchivePanel   = null;


    /**
     * Constructs the DropTarget.
     */
    public FileArchiveTableDropTarget(FileArchiveTable table, FileArchivePanel fileArchivePanel) throws HeadlessException {
        this.fileArchivePanel = fileArchivePanel;
        this.logger = Logger.getLogger(this.getClass().getName());
        this.fat = table;
    }
    
    @Override
    public synchronized void dragExit(DropTargetEvent dte) {
        super.dragExit(dte);
        this.fat.setEnabled(true);
    }

    @Override
    public synchronized void dragEnter(DropTargetDragEvent dtde) {
        boolean acceptFlavor = dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || dtde.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor);
        // Drags carrying neither a file list nor play-list files are refused and logged.
        if (!acceptFlavor) {
            dtde.rejectDrag();
            this.logger.info("This Drag'n'Drop operation isn't supported at present.");
            return;
        }

        // Accepted drags are taken as moves, whatever action the source offered.
        dtde.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    @Override
    public synchronized void dragOver(DropTargetDragEvent dtde) {
        super.dragOver(dtde);
    }

    @Override
    public synchronized void drop(DropTargetDropEvent dtde) {

        Transferable t = dtde.getTransferable();
        if (t == null) {
            return;
        }

        t.getTransferDataFlavors();
        // Archive-file flavor: a row dragged within the table, reordered inside the currently
        // selected group.
        if (t.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor)) {

            UMFileArchiveFile faf = null;
            try {
                faf = (UMFileArchiveFile) t.getTransferData(FileArchiveFileTransferable.dataFlavor);
            } catch (UnsupportedFlavorException ex) {
            } catch (IOException ex) {
            }

            // If the transfer data could not be read, faf stays null and the group is left
            // untouched.
            if (faf != null) {
                DropTargetDropEvent event = dtde;

                FileArchiveTableDropTarget target = this;
                UMFileArchiveFile faFile = faf;
                // JTable.rowAtPoint returns -1 when the point is below the last row, which then
                // counts as the last row.
                int indexTo = target.fat.rowAtPoint(event.getLocation());
                if (indexTo < 0) {
                    indexTo = target.fat.getRowCount() - 1;
                }
                // The selected group is used directly here, with no unsorted-group fallback as in
                // the other branches.
                TrackGroup group = target.fat.fileArchivePanel.getGroupsTree().getSelectedGroup();
                UMFileArchiveFile file = faFile;
                int indexFrom = file.getIndex();
                // Moving up: inserting before the old position shifts the old entry down by one,
                // so it is removed at indexFrom + 1. For example, moving from 5 to 2 inserts at 2
                // and removes at 6. A copy only inserts.
                if (indexFrom > indexTo) {
                    group.insertFile(indexTo, file);
                    if (event.getDropAction() == DnDConstants.ACTION_MOVE) {
                        // remove old entry from group
                        file.getParent().removeItem(indexFrom + 1);
                    }
                }
                else {
                    // Moving down or onto the same row: the file goes after the target row, and
                    // the old entry lies before that point, so its index is unchanged. For
                    // example, moving from 1 to 4 inserts at 5, removes at 1, and the file ends at
                    // 4. A copy inserts at indexTo.
                    if (event.getDropAction() == DnDConstants.ACTION_MOVE) {
                        group.insertFile(indexTo + 1, file);

                        // remove old entry from group
                        file.getParent().removeItem(indexFrom);
                    }
                    else {
                        group.insertFile(indexTo, file);
                    }
                }

                // After the view is reloaded, indexTo is selected; in both directions that is
                // where the moved or copied file now sits.
                target.fat.fileArchivePanel.refreshCurrentGroup(false, false, new Runnable[0]);
                ((UMJTable)target.fat).selectRow(indexTo);
            }
            dtde.dropComplete(true);
        }
        else if (t.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) {
            Transferable transferable = t;
            FileArchiveTableDropTarget target = this;
            PlayListFile[] playListFiles = null;

            try {
                if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor)) {
                    // Get the tracks being dragged
                    playListFiles = (PlayListFile[])transferable.getTransferData(PlayListFileTransferable.playListFilesFlavor);
                }
                TrackGroup selectedGroup = target.fileArchivePanel.getGroupsTree().getSelectedGroup();
                TrackGroup g = selectedGroup;
                // Without a selection, the files go to the database's unsorted group, which is
                // then shown so the additions are visible.
                if (selectedGroup == null) {
                    g = FileArchive.getInstance().database.getUnsortedGroup();
                }

                int j = playListFiles.length;
                for (int k = 0; k < j; k++) {
                    PlayListFile plf = playListFiles[k];
                    addToGroup(g, plf);
                }
                target.fileArchivePanel.showGroup(g);
            } catch (UnsupportedFlavorException ex) {
                target.logger.log(Level.WARNING, "", ex);
            } catch (IOException ex) {
                target.logger.log(Level.WARNING, "", ex);
            }
        }
        // Accept only file drop if no other flavor is possible
        else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            // The drop is accepted as a move before the file list is read.
            dtde.acceptDrop(DnDConstants.ACTION_MOVE);

            Transferable t_ = t;
            FileArchiveTableDropTarget target = this;

            try {
                TrackGroup group = null;
                List list = (List) t_.getTransferData(DataFlavor.javaFileListFlavor);
                TrackGroup selectedGroup = target.fileArchivePanel.getGroupsTree().getSelectedGroup();
                group  = selectedGroup;
                if (selectedGroup == null) {
                    group = FileArchive.getInstance().database.getUnsortedGroup();
                }

                for (File file : (List<File>) list) {
                    File f = file;
                    // Regular files are added directly; for anything else, only the non-directory
                    // entries returned by HC_Persistence.getFilesRecursive are added.
                    if (f.isFile()) {
                        UMFileArchiveFile plf = new UMFileArchiveFile(f);
                        addToGroup(group, plf);
                    }
                    else {
                        for (File innerFile : HC_Persistence.getFilesRecursive(f, true)) {
                            File f_ = innerFile;
                            if (!f_.isDirectory()) {
                                UMFileArchiveFile plf = new UMFileArchiveFile(f_);
                                addToGroup(group, plf);
                            }
                        }
                    }
                }
                target.fileArchivePanel.showGroup(group);
            } catch (UnsupportedFlavorException ex) {
                target.logger.log(Level.WARNING, "", ex);
            } catch (IOException ex) {
                target.logger.log(Level.WARNING, "", ex);
            }
        }
    }

    /**
     * All three drop branches add files through FileArchive.addFile here.
     */
    private static void addToGroup(TrackGroup g, UMFileArchiveFile plf) {
        FileArchive.getInstance().addFile(g, plf);
    }
} // end of class FileArchiveTableDropTarget
