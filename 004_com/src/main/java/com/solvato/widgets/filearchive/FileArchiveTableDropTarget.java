/*
 * Drop target for the file-archive table. It handles three drop kinds: archive files reordered
 * within the selected group, playlist files, and external files or folders. drop picks the first
 * supported flavor in that order. Playlist and external files go to the selected group, or to the
 * default group if none is selected, through FileArchive.addFile, and the panel then shows that
 * group.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.PlaylistNode2;
import com.solvato.main.model.io.HC_Persistence;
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class FileArchiveTableDropTarget extends DropTarget implements DropTargetListener
{

    private FileArchiveTable table = null;
    private Logger logger;
    private FileArchivePanel panel;
    public FileArchiveTableDropTarget(JComponent component, FileArchivePanel fileArchivePanel) throws HeadlessException
    {
        this.panel=fileArchivePanel;
        logger=Logger.getLogger(this.getClass().getName());
        // The component must be a FileArchiveTable, otherwise this cast throws a
        // ClassCastException.
        table=(FileArchiveTable)component;
    }

    @Override
    public synchronized void dragExit(DropTargetEvent dte)
    {
        super.dragExit(dte);
        // After the base handling, the table is enabled again when a drag leaves it.
        table.setEnabled(true);
    }

    @Override
    public synchronized void dragEnter(DropTargetDragEvent dtde)
    {
        //Check if we can handle this Drag'n'Drop
        if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && !dtde.isDataFlavorSupported(PlayListFileTransferable.a))
        {
            dtde.rejectDrag();
            logger.info("This Drag'n'Drop operation isn't supported at present.");
        }
        else
        {
            // Drags offering a file list or playlist flavor are accepted as moves; all others are
            // rejected and logged.
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        }
    }

    @Override
    public synchronized void dragOver(DropTargetDragEvent dtde)
    {
        super.dragOver(dtde);
    }

    
    @Override
    public synchronized void drop(DropTargetDropEvent dtde)
    {

        Transferable t=dtde.getTransferable();
        // If no flavor matches, the drop is neither accepted nor completed. Only the external-file
        // branch calls acceptDrop before handling the drop.
        if(t!=null)
        {
            t.getTransferDataFlavors();
            if (t.isDataFlavorSupported(FileArchiveFileTransferable.a))
            {
                this.dropFileArchiveFiles(t, dtde);
            }
            else if (t.isDataFlavorSupported(PlayListFileTransferable.a))
            {
                this.dropPlayListFiles(t, dtde);
            }
            else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                this.dropExternalFiles(t, dtde);
            }
        }
    }

    /**
     * Reorders an archive file within the selected group. Moving up from index 5 to row 2:
     * inserting at 2 shifts the original to 6, so index_old+1 is removed. Moving down from 1 to
     * row 4: inserting at 5 then removing 1 leaves the file at 4. A copy (non-move) only inserts.
     */
    private void dropFileArchiveFiles(Transferable t, DropTargetDropEvent dtde)
    {
        UMFileArchiveFile umSoundFile=null;
        try
        {
            // If the data cannot be read, the exceptions are dropped and umSoundFile stays null,
            // so nothing changes but the drop is still reported complete.
            umSoundFile=(UMFileArchiveFile)t.getTransferData(FileArchiveFileTransferable.a);

        }
        catch (UnsupportedFlavorException ex)
        {
        }
        catch (IOException ex)
        {
        }
        if (umSoundFile!=null)
        {
            int index_new=table.rowAtPoint(dtde.getLocation());
            // A drop below the last row, where rowAtPoint returns -1, targets the last row.
            if (index_new<0)
            {
                index_new=table.getRowCount()-1;
            }
            PlaylistNode2 group=table.getArchivePanel().getSelectedGroup();
            int index_old=umSoundFile.getIndexInParent();
            if (index_old>index_new)
            {
                group.insertChild(index_new,umSoundFile);
                if (dtde.getDropAction()==DnDConstants.ACTION_MOVE)
                {
                    umSoundFile.getParent().removeChildAt(index_old+1);
                }
            }
            else
            {
                if (dtde.getDropAction()==DnDConstants.ACTION_MOVE)
                {
                    group.insertChild(index_new+1,umSoundFile);
                    umSoundFile.getParent().removeChildAt(index_old);
                }
                else
                {
                    group.insertChild(index_new,umSoundFile);
                }
            }
            table.getArchivePanel().refreshFileTable();
            // The row at index_new is selected after the refresh, which is the moved file's final
            // index in both the upward and downward move cases.
            table.selectRow(index_new);
        }
        dtde.dropComplete(true);
    }

    /**
     * Adds each dragged playlist file to the selected group, or to the default group if no group
     * is selected, and then shows that group. Read failures are logged as warnings.
     */
    private void dropPlayListFiles(Transferable transferable, DropTargetDropEvent dtde)
    {
        PlayListFile[] playListFiles=null;
        int fromPlayerID=-1;
        try
        {
            if (transferable.isDataFlavorSupported(PlayListFileTransferable.a))
            {
                playListFiles=(PlayListFile[])transferable.getTransferData(PlayListFileTransferable.a);
            }
            PlaylistNode2 selectedGroup=panel.getSelectedGroup();
            if (selectedGroup==null)
            {
                selectedGroup=FileArchive.getInstance().getDefaultGroup();
            }
            for (PlayListFile file : playListFiles)
            {
                this.addFileToGroup(selectedGroup, file);
            }
            panel.showGroup(selectedGroup);
        }
        catch (UnsupportedFlavorException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
        catch (IOException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Regular files are wrapped and added directly. Any other entry is expanded through
     * HC_Persistence.a(file, true), and each non-directory entry in the result is added. Every
     * file goes to the selected group or the default group.
     */
    private void dropExternalFiles(Transferable transferable, DropTargetDropEvent dtde)
    {
        Object o=null;
        try
        {
            o=transferable.getTransferData(DataFlavor.javaFileListFlavor);
            // The javaFileListFlavor standard delivers a java.util.List of File, which makes this
            // unchecked cast hold.
            List<File> list=(List<File>)o;
            PlaylistNode2 selectedGroup=panel.getSelectedGroup();
            if (selectedGroup==null)
            {
                selectedGroup=FileArchive.getInstance().getDefaultGroup();
            }
            for (File file : list)
            {
                // isFile is false both for directories and for paths that do not exist; both cases
                // take the expansion branch.
                if (file.isFile())
                {
                    UMFileArchiveFile fileArchiveFile=new UMFileArchiveFile(file);
                    this.addFileToGroup(selectedGroup, fileArchiveFile);
                }
                else
                {
                    ArrayList<File> files=HC_Persistence.a(file, true);
                    for (File f : files)
                    {
                        if (!f.isDirectory())
                        {
                            UMFileArchiveFile fileArchiveFile=new UMFileArchiveFile(f);
                            this.addFileToGroup(selectedGroup, fileArchiveFile);
                        }
                    }
                }
            }
            panel.showGroup(selectedGroup);
        }
        catch (UnsupportedFlavorException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
        catch (IOException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
    }

    private void addFileToGroup(PlaylistNode2 group, UMFileArchiveFile fileArchiveFile)
    {
        // All three drop paths funnel additions through here, so the archive records every added
        // file under the group the caller chose.
        FileArchive.getInstance().addFile(group, fileArchiveFile);
    }
}
