/*
 * Receives drops on a playlist table and turns them into appends, inserts, moves or copies of
 * rows. dragEnter reads the transferable's flavors to choose the drop action and to reject some
 * source and target playlist pairs, and stores the outcome in fields. dragOver then rejects again
 * or accepts with that action, works out the insert row from the pointer and marks it in the
 * table. drop accepts and calls performDrop, which finds the target table and passes the data to
 * one of four helpers by flavor; the helpers read the insertRow left by the last dragOver. These
 * callbacks share fields, so dragEnter has to run before dragOver and drop for them to hold the
 * current drag's values.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import ch.randelshofer.quaqua.osx.OSXClipboardTransferable;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.blacklist.BlackListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupTransferable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.apache.commons.io.IOUtils;

/**
 * This class implements a DropTargetListener interface and
 * redirects data coming from a DropTargetEvent into a playlist table.
 */
public class TableDropTarget extends DropTarget implements DropTargetListener
{
    /** The component to which this <code>DropTarget</code> is associated. */
    private JComponent component;

    /** The logger. */
    private Logger logger;

    /** The table currently under the drag. */
    private PlayListTable_AC currentTable;
    private PlayListTable_TCR tcrTable;

    private int dragPlaylistID;
    
    /** ID of the playlist the dragged PlayListFiles come from. */
    private int fromPlaylistID = 0;
    
    
    
    /** true if the drag comes from the file archive. */
    private boolean fromFileArchive = false;
    
    /** Drop action accepted while dragging over the table. */
    private int dropAction = 0;
    
    /** Row at which dropped data gets inserted, -1 to append. */
    private int insertRow = -1;
    
    /** Selected row of the target table at drop time. */
    private int selectedRow = -1;
    
    /** true if the current drag was rejected. */
    private boolean dragRejected = false;


    /**
    * Constructor with arguments. 
    * @param component The component to which this
    *        <code>DropTarget</code> is associated.
     * @throws HeadlessException 
    *
    */
    public TableDropTarget(JComponent component) throws HeadlessException 
    {
        // super() binds this DropTarget to no component; component is kept only so the callbacks
        // can find the target table, either directly or as the view of a JScrollPane's viewport.
        super();
        logger = Logger.getLogger(this.getClass().getName());
        this.component = component;
    }

    
    /**
     * Reads the file location from iTunes metadata on the native clipboard, if available.
     */
    private File getItunesLocationFile() {
        if(!OSXClipboardTransferable.isNativeCodeAvailable())
        {
        	// The native code was not installed.
        	return null;
        }
        
        
        OSXClipboardTransferable clip = new ch.randelshofer.quaqua.osx.OSXClipboardTransferable();
        DataFlavor[] flavors = clip.getTransferDataFlavors();
        for (DataFlavor flavor : flavors)
        {
            if(flavor.getHumanPresentableName().equalsIgnoreCase("com.apple.itunes.metadata"))
            {
                try
                {
                    ByteArrayInputStream obj = (ByteArrayInputStream)clip.getTransferData(flavor);
                    String xml = IOUtils.toString(obj);
                    IOUtils.closeQuietly(obj);
                    String pattern = "<key>Location</key><string>(.*)</string>";
                    Pattern p = Pattern.compile(pattern);
                    Matcher matcher = p.matcher(xml);
                    if(matcher.find())
                    {
                        String location = matcher.group(1);
                        if(location == null)
                        {
                        	return null;
                        }
                        File locationFile = new File(location);
            			return locationFile;
                    }
                } catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            
        }
		return null;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dragEnter(DropTargetDragEvent dtde) 
    {
        boolean reject = false;
        Transferable transferable = null;
        transferable = dtde.getTransferable();
        
        // The target ID stays 0 when the component is neither a scroll pane nor a playlist table,
        // and getPlaylistID also gives 0 for a PlayListTable whose player ID is not 1 to 4.
        int playlistID_To = 0;
        PlayListTable_AC playListTableTo = null;
        if (component instanceof JScrollPane)
        {
            // A scroll pane is expected to wrap a PlayListTable; the cast throws
            // ClassCastException for any other view.
            playListTableTo = (PlayListTable) (((JScrollPane) component)
                    .getViewport()).getView();
            playlistID_To = getPlaylistID(playListTableTo);
        }
        if (component instanceof PlayListTable_AC)
        {
        	playListTableTo = (PlayListTable_AC) component;
        	playlistID_To = getPlaylistID(playListTableTo);
        }
        // Kept so dragExit can reset the drop marker on the table the drag entered.
        currentTable = playListTableTo;
        	
        // With a null transferable dropAction keeps its value from the previous drag, and the drag
        // is not rejected.
        if (transferable != null) 
        {
            if(transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR))
            {
                //get the PlayListFiles from the transferable
                if(transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_ID_FLAVOR))
                {
                	try {
                		this.fromPlaylistID = (Integer) transferable.getTransferData(PlayListFileTransferable.PLAYLIST_ID_FLAVOR);
                		
						// 3 is the ID getPlaylistID gives a WaitListTable, and 1, 2, 6 and 7 are
						// player tables 1 to 4. Rows from the wait list may not go into a player
						// playlist or an unidentified target (0), and player rows may not go into
						// the wait list. Example: source 3 to target 6 sets reject, while pairings
						// with the wish list (4) or black list (5) pass.
						if( this.fromPlaylistID == 3 && (
								playlistID_To == 1 || 
								playlistID_To == 2 || 
								playlistID_To == 6 || 
								playlistID_To == 7 ||
								playlistID_To == 0 )){
							reject = true;
						}

						if( playlistID_To == 3 && ( 
								fromPlaylistID == 1 || 
								fromPlaylistID == 2 || 
								fromPlaylistID == 6 || 
								fromPlaylistID == 7 )){
							reject = true;
						}
					} catch (UnsupportedFlavorException e) {
		                logger.log(Level.WARNING, "", e);
					} catch (IOException e) {
		                logger.log(Level.WARNING, "", e);
					}
                	
                }
                // Playlist rows may be moved or copied; the final action comes from the drop event
                // later.
                dropAction = DnDConstants.ACTION_COPY_OR_MOVE;
            }
            else if(transferable.isDataFlavorSupported(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR))
            {
            	// Archive files can only be copied into a playlist, and the source ID is cleared
            	// because no playlist is the origin.
            	fromPlaylistID = 0;
            	fromFileArchive = true;
            	dropAction = DnDConstants.ACTION_COPY;
            }
            else if(transferable.isDataFlavorSupported(FileArchiveGroupTransferable.FILE_ARCHIVE_GROUP_FLAVOR))
            {
            	fromFileArchive = true;
              	dropAction = DnDConstants.ACTION_COPY;
            }
            else
            {
            	// Any other flavor, such as a file list from the file system, also gets
            	// copy-or-move here; performDrop decides whether it can use the data.
            	dropAction = DnDConstants.ACTION_COPY_OR_MOVE;
            }
        }
        // The flag lasts until the next dragEnter, because dragOver would otherwise call
        // acceptDrag on the next pointer move and undo the rejection.
        if(reject)
        {
        	dtde.rejectDrag();
        	dragRejected = true;
        }
        else
        {
        	dragRejected = false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void dragExit(DropTargetEvent dte) 
    {
        super.dragExit(dte);
        
        // Undoes dragOver's visual changes on the table stored by dragEnter: the table is enabled
        // again and the drop-row marker is cleared.
        currentTable.setEnabled(true);
        currentTable.setDndRow(-1);
        if(!HC_OS.isMacOSX())
        {
	        // reset the dnd start point
	        currentTable.setDndStartPoint(null);
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public synchronized void dragOver(DropTargetDragEvent dtde)
    {
        //do not drop where the drag was rejected
        if(dragRejected)
        {
            dtde.rejectDrag();
            return;
        }
        
        // dropAction is the one chosen in dragEnter: copy for archive sources, copy-or-move
        // otherwise.
        dtde.acceptDrag(dropAction);

        PlayListTable_AC playListTableTo = null;
        // The target is resolved again on every event rather than taken from currentTable.
        if (component instanceof JScrollPane)
        {
            playListTableTo = (PlayListTable) (((JScrollPane) component).getViewport()).getView();
        }

        if (component instanceof PlayListTable_AC)
        {
        	playListTableTo = (PlayListTable_AC) component;
        	dragPlaylistID = getPlaylistID(playListTableTo);
    	}
        
        // JTable.rowAtPoint gives -1 when the pointer is over no row, for example below the last
        // one.
        int row = playListTableTo.rowAtPoint(dtde.getLocation());

    	playListTableTo.prepareDragOver();
    	playListTableTo.updateDragOver();

        // For row -1 the cell rectangle has no height, so the inner test below cannot pass and row
        // stays -1, which every drop helper reads as append.
        Rectangle rectangle = playListTableTo.getCellRect(row, 0, true);
        Point pointTable = dtde.getLocation();

        // The lower half of a row targets the gap after it. Example: with 20 px rows, a pointer at
        // y 52 is over row 2 (y 40 to 60); 52 - 40 = 12 > 10, so row becomes 3 and the drop lands
        // below row 2, while y 45 keeps row 2.
        if (pointTable.getY() - rectangle.getY() > (rectangle.getHeight() / 2))
        {
            if (pointTable.getY() < rectangle.getY() + rectangle.getHeight())
            {
                row += 1;
            }
        }

        // The same row is stored for performDrop's helpers and shown in the table as the drop
        // marker.
        setInsertRow(row);
        playListTableTo.setDndRow(row);

        
        // Autoscroll
        playListTableTo.autoscroll(dtde.getLocation());
    }

    /**
     * Maps a table to the ID numbers carried in PLAYLIST_ID_FLAVOR, by type and, for plain
     * playlist tables, by player ID 1 to 4 mapped to 1, 2, 6 and 7. The type checks run in the
     * order shown, so the first match decides. Any other table, or a player ID outside 1 to 4,
     * gives 0. performDrop maps these IDs back to source tables.
     */
    private int getPlaylistID(PlayListTable_AC playListTableTo) {
        int playlistID_To = 0;
        if( playListTableTo instanceof WishListTable) {
        	playlistID_To = 4;
        } else if ( playListTableTo instanceof WaitListTable){
        	playlistID_To = 3;
        } else if ( playListTableTo instanceof BlackListTable){
        	playlistID_To = 5;
        } else if ( playListTableTo instanceof PlayListTable){
        	if( playListTableTo.getPlayerID() == 1){
    			playlistID_To = 1;
    		} else if( playListTableTo.getPlayerID() == 2){
    			playlistID_To = 2;
    		} else if( playListTableTo.getPlayerID() == 3){
    			playlistID_To = 6;
    		} else if( playListTableTo.getPlayerID() == 4){
    			playlistID_To = 7;
    		}
        }
        return playlistID_To;
	}
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        // This method is called when the user finishes the action linked to the
        // drop.
        logger.info("Drop! " + dtde);
    	// Accept the action first via acceptDrop() or reject it via
        // rejectDrop().
        // After completion of data transfer,
        // call dropComplete(boolean success), passing true for success if the transfer was acceptable,
        // false otherwise.
    		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
    		// Copy-or-move is accepted whatever action was chosen during the drag; performDrop
    		// then reports success or failure itself.
    		performDrop(dtde);
    }
    
    
    /**
     * Perform drop.
     *
     * @param dtde The DropTargetDropEvent form the table
     */
    private void performDrop(DropTargetDropEvent dtde) {
    	
        int rowsBeforeInsertion = -1;
        int firstrow = -1;
        int lastrow = -1;
        PlayListTable_AC playListTableTo = null;
        Transferable transferable = null;

    	// The event source is cast to TableDropTarget, so the event must come from such a target;
    	// here it is used only for logging.
    	TableDropTarget tableDropTargetFrom = ((TableDropTarget) dtde.getSource());
        
        logger.info("tableDropTargetFrom=" + tableDropTargetFrom);

        if (component instanceof JScrollPane)
        {
            playListTableTo = (PlayListTable) (((JScrollPane) component).getViewport()).getView();
            logger.info("playListTableTo = " + playListTableTo);

        } else if (component instanceof PlayListTable_AC)
        {
            playListTableTo = (PlayListTable_AC) component;
            logger.info("tableDropTargetFrom = " + tableDropTargetFrom.getComponent());
        }

        // A component that is neither a scroll pane nor a playlist table fails the drop without
        // touching any data.
        if(playListTableTo == null)
        {
            dtde.dropComplete(false);
            return;
        }
        

        
        // Clears the hover marker; insertRow keeps the value from the last dragOver.
        playListTableTo.setDndRow(-1);
        // The selected row and the row count are read before any rows are added.
        this.selectedRow = playListTableTo.getSelectedRow();
        rowsBeforeInsertion = playListTableTo.getPlayListModel().getRowCount();

        logger.info("component: " + component);
        
        UMFileArchiveFile fileArchiveFile=null;
        transferable = dtde.getTransferable();
        if (transferable != null) 
        {
            //--- handle FileArchiveFiles -------------------------------
        	if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR)) {
        		fileArchiveFile = dropFileArchiveFileList(transferable, playListTableTo, dtde);
            } else 
            //--- handle FileArchiveGroup(s) -------------------------------
        	if (transferable.isDataFlavorSupported(FileArchiveGroupTransferable.GROUP_TRANSFER_FLAVOR)) {
        		fileArchiveFile = dropFileArchiveFiles(transferable, playListTableTo, dtde);
            }
        	else 
        	// dnd from another playlist
        	if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR)) {        	
                if(transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_ID_FLAVOR)) {
                    PlayListTable_AC playListTableFrom = null;
                    try {
                    	// The source ID picks the source table, the reverse of getPlaylistID: 1,
                    	// 2, 6 and 7 are player panels 1 to 4, 4 is the wish list, 3 the wait list
                    	// and 5 the black list. Any other ID moves nothing, but the drop is still
                    	// reported as successful.
                    	int playlistID = (Integer) transferable.getTransferData(PlayListFileTransferable.PLAYLIST_ID_FLAVOR);
                    	if ( playlistID == 1){
                    		playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
                    		fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    	else if ( playlistID == 2){
                    		playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
                    		fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    	else if ( playlistID == 4){
                			playListTableFrom = WidgetManager.getInstance().getWishListWidget().getPanel().getWishListTable();
                			fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    	else if ( playlistID == 3){
                			playListTableFrom = WidgetManager.getInstance().getWaitListWidget().getPanel().getWaitListTable();
                			fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    	else if ( playlistID == 5){
                			playListTableFrom = WidgetManager.getInstance().getBlackListWidget().getPanel().getBlackListTable();
                			fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    	else if ( playlistID == 6){
                			playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
                			fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    	else if ( playlistID == 7){
                			playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
                			fileArchiveFile = dropPlaylistFiles( transferable, playListTableFrom, playListTableTo, dtde);
                    	} 
                    } catch (UnsupportedFlavorException e) {
                        logger.log(Level.WARNING, "", e);
					} catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
						}
                }
            	
        	} else 
        	// dnd from external local File-System, 
        	// for example Windows Explorer on Windows OS or Finder on Macintosh OSX
        	if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        		 fileArchiveFile = dropExternalFiles(transferable, dtde, playListTableTo);
            } else {
                // Only the flavors listed above are handled; any other data fails the drop.
                logger.info("Drag from unknown source. drop-action = " + dtde.getDropAction());
                dtde.dropComplete(false);
                
                return;
            }


    		if(this.selectedRow == -1) {
				firstrow = rowsBeforeInsertion;
			} else{
				firstrow = this.selectedRow;
			}	
    		
            // Every recognised flavor ends here as a successful drop, whatever its helper
            // returned.
            dtde.dropComplete(true);
        } else {
            // A null transferable rejects and fails the drop.
            dtde.rejectDrop();
            dtde.dropComplete(false);
        }
    }


    /**
     * Drop file archive files.
     *
     * @param transferable the transferable
     * @param playListTableTo the playlist you want to drop the files into
     * @param dtde the DropTargetDropEvent from the TableTransferHandler
     * 
     * @return the last dropped file, or null
     */
    private UMFileArchiveFile dropFileArchiveFiles(Transferable transferable,
			PlayListTable_AC playListTableTo, DropTargetDropEvent dtde) {
    	
    	FileArchiveGroup fileArchiveGroup = null;
		logger.info("dnd from FileArchive-Tree to playlist " + playListTableTo.getPlayerID());
        try {
        	// The group is read with FILE_ARCHIVE_GROUP_FLAVOR. A read error or a null group adds
        	// nothing and returns null.
        	fileArchiveGroup = (FileArchiveGroup) transferable.getTransferData(FileArchiveGroupTransferable.FILE_ARCHIVE_GROUP_FLAVOR);
        } catch (UnsupportedFlavorException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
        
        if(fileArchiveGroup == null) return null;
        
        // The files are looked up in the archive singleton from the group rather than carried in
        // the transferable.
        ArrayList<UMFileArchiveFile> fileArchiveFiles = FileArchive.getInstance().getFilesOfGroup(fileArchiveGroup,true);
        // With insertRow -1 the archive files are appended directly; otherwise they are converted
        // to PlayListFiles and inserted at that row.
        if (this.insertRow == -1) {
        	playListTableTo.addFiles(fileArchiveFiles);
        } else {
        	playListTableTo.insertFiles(PlayListFile.fromFileArchiveFiles(fileArchiveFiles), this.insertRow);
        }

 

        // Only the last file is returned, and null when the group yields no files.
        if(fileArchiveFiles == null || fileArchiveFiles.size() == 0 ) {
        	return null;
        }
        return fileArchiveFiles.get(fileArchiveFiles.size()-1);
	}

    /**
     * Drop external files into the file archive and to the playlist.
     *
     * @param transferable the transferable
     * @param dtde the dtde
     * @param playListTableTo the Playlist you want to drop the files to
     * 
     * @return the last dropped file, or null
     */
	@SuppressWarnings("unchecked")
	private UMFileArchiveFile dropExternalFiles(Transferable transferable,
			DropTargetDropEvent dtde, PlayListTable_AC playListTableTo) {
        UMFileArchiveFile fileArchiveFile = null;
        Object o = null;
        try {
            // javaFileListFlavor gives a java.util.List of File objects, following the AWT data
            // transfer rules.
            o = transferable.getTransferData(DataFlavor.javaFileListFlavor);
            List<File> list = (List<File>) o;
            // All entries go into the playlist first, at insertRow or appended for -1, before the
            // archive is updated.
            playListTableTo.insertExternalFiles(list, this.insertRow , true);

            //Add all new Files to the FileArchive
            for(File file : list){
            	// Only regular files are considered for the archive, and each one not already
            	// present is added. The return value is the last regular file in list order,
            	// whether or not it was new, or null if there was none or the read failed.
            	if(file.isFile()){
            		fileArchiveFile = new UMFileArchiveFile(file);
            		boolean isInFA = FileArchive.getInstance().contains(fileArchiveFile, true);
            		if(!isInFA) FileArchive.getInstance().addFile(fileArchiveFile);
            	}
            }

        } catch (UnsupportedFlavorException e) {
            logger.log(Level.WARNING, "", e);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
		return fileArchiveFile;		
	}


    /**
     * Drop file archive file list. 
     * 
     * @param transferable the transferable
     * @param playListTableTo the Playlist you want to drop the files to
     * @param dtde the dtde
     * 
     * @return the last dropped file, or null
     */
	private UMFileArchiveFile dropFileArchiveFileList(Transferable transferable,
			PlayListTable_AC playListTableTo, DropTargetDropEvent dtde) {
        ArrayList<UMFileArchiveFile> files = null;
    	logger.info("dnd from FileArchive!");
        try {
            // A read error returns null before any row changes.
            if(transferable.isDataFlavorSupported(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR))
            {
                files = (ArrayList<UMFileArchiveFile>) transferable.getTransferData(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR);
            }
        } catch (UnsupportedFlavorException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }

        // Appending passes the archive files straight to addFiles. Inserting first converts each
        // to a PlayListFile in order, so the block lands at insertRow in drag order.
        if (this.insertRow == -1) {
        	playListTableTo.addFiles(files);
        } else {
        	ArrayList<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());
        	for(UMFileArchiveFile faf : files) {
        		pFiles.add(PlayListFile.fromFileArchiveFile(faf));
        	}
        	playListTableTo.insertFiles(pFiles, this.insertRow);
        }
 
        // Returns the last file, or null for an empty list.
        if(files.size()-1 >= 0){
        	return files.get(files.size()-1);
        } else {
        	return null;
        }
	}

    /**
     * Drop playlist files. 
     * 
     * @param transferable the Transferable from the TableTransferHandler
     * @param playListTableFrom the Playlist you want to drag the files from
     * @param playListTableTo the Playlist you want to drop the files to
     * @param dtde the DropTargetDropEvent from the TableTransferHandler
     * 
     * @return the last dragged PlayListFile, or null
     */
    private UMFileArchiveFile dropPlaylistFiles( Transferable transferable, PlayListTable_AC playListTableFrom, PlayListTable_AC playListTableTo, DropTargetDropEvent dtde){

        PlayListFile[] playListFiles = null;
        int fromPlayerID= -1;
    	
        // get the two files
        try {
            // Both values are read before either table changes; a read error returns null and
            // leaves both tables as they were.
            if(transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_ID_FLAVOR))
            {
                fromPlayerID = (Integer) transferable.getTransferData(
                		PlayListFileTransferable.PLAYLIST_ID_FLAVOR);
            }
            
            if(transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR))
            {
            	playListFiles = (PlayListFile[]) transferable.getTransferData(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR);
            }
            
        } catch (UnsupportedFlavorException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
            return null;
        }
    	 
    	
        // The source table's selected row stands for the dragged block when a move stays within
        // one table.
        int rowFromSelectIndex = playListTableFrom.getSelectedRow();//selected Row of $table from$
        int tableInsertPosition = this.insertRow;
        // Only ACTION_MOVE and ACTION_COPY are handled below; any other value leaves both tables
        // unchanged.
        int dropAction = dtde.getDropAction();
        
    	PlayListFile playerFileANew = null;
    	
        ArrayList<PlayListFile> playListFilesList = new  ArrayList<PlayListFile>(playListFiles.length);
        for(PlayListFile plf: playListFiles){
        	playListFilesList.add(plf);
        }
        
		//------------------------- append to the end of the table ------------------------------------------
        if(tableInsertPosition == -1) { 
    		if(dropAction == DnDConstants.ACTION_MOVE ) {
    			//-------------------------------to table, same playlist----------------
            	if( playListTableFrom.equals(playListTableTo)) { 
            		// Appending within the same table moves the block to the last positions.
            		// Example: with 10 rows and 3 dragged, pos is 7, so the moved rows become rows
            		// 7 to 9. The third argument is the negated interrupt-confirmation preference.
            		int pos = playListTableTo.getPlayListFiles().size() - playListFilesList.size();
            		playListTableFrom.moveFiles(playListFilesList, pos, !SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());            		
            	//-------------------------------to table, different playlist----------- 
            	} else {
            		// Across tables a move removes the rows from the source, then appends the same
            		// PlayListFile objects to the target.
            		playListTableFrom.removeFiles(playListFilesList, playListTableFrom.equals(playListTableTo));
            		playListTableTo.addFiles(playListFilesList);
            	}// different playlist
            
            } else // drop action copy, insertPosition: end of table-----------
	            if(dropAction == DnDConstants.ACTION_COPY ) {
	            	// Copying adds the list from PlayListFile.copyList, and the source table is
	            	// not changed.
	            	playListTableTo.addFiles(PlayListFile.copyList(playListFilesList));
	            }
            
        //------------------------------insert at a row-----------------------------
        } else {
    		if(dropAction == DnDConstants.ACTION_MOVE ) {
                if( playListTableFrom.equals(playListTableTo)) {
                	// Within one table, taking out dragged rows that lie above the target shifts
                	// the target up by their count. Example: a single row selected at 2 and
                	// dragged to insertRow 6 gives position 5. This relies on the selected row
                	// lying on the same side of insertRow as the whole block.
                	if(rowFromSelectIndex < tableInsertPosition )
                		tableInsertPosition -= playListFilesList.size();
                	playListTableFrom.moveFiles(playListFilesList, tableInsertPosition, false); 
                }
                else {
            		// No position change is needed here, because the rows leave a different table.
            		playListTableFrom.removeFiles(playListFilesList, !SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());
                	playListTableTo.insertFiles(playListFilesList, tableInsertPosition); 
                }
            }
            else
            if(dropAction == DnDConstants.ACTION_COPY ) {
            	// Copies inserted at a row go through the model's insertFiles, while moves use the
            	// table's own insertFiles.
            	playListTableTo.getPlayListModel().insertFiles(PlayListFile.copyList(playListFilesList), tableInsertPosition);
            }
        }

         	 
        
        if(playerFileANew != null) {
    		playListTableTo.getPlayerPanel().getFileInfoView().showFile(playerFileANew);
    	}
        
        if(!playListTableFrom.equals(playListTableTo)) {
        }
        
        // Returns the last dragged row, or null when the drag carried none.
        if(playListFiles.length == 0) {
        	return null;
        }
        return playListFiles[playListFiles.length-1];
	}
    
    /**
     * Sets the insert row.
     *
     * @param tableInsertPosition where to insert the PlayListFile row position or -1 to append to list end
     */
    public void setInsertRow(int tableInsertPosition)
    {
        // Normally set by dragOver. -1 makes every drop helper append instead of insert.
        this.insertRow = tableInsertPosition;
    }
}
