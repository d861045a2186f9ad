/*
 * Handles drag-and-drop onto playlist-style tables, either a table directly or a scroll pane whose
 * viewport shows one. dragEnter inspects the transfer's flavors to choose the accepted drop action
 * and to decide whether to reject the whole drag. dragOver marks the row under the pointer and
 * records it in tableInsertPosition. drop reads that position and hands the data to one of three
 * add helpers or to movePlayListFiles, which copy or move the files into the target table.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.TrackGroup;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.blacklist.BlackListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupTransferable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.waitlist.WaitListWidget;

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
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Acts as its own DropTargetListener. Fields written by dragEnter and dragOver (accepted mode,
 * rejection flag, insert position) carry state forward to later events and to drop, so they
 * describe the most recent drag.
 */
public class TableDropTarget extends DropTarget implements DropTargetListener
{
	/**
	 * One logger per instance, named after the runtime class.
	 */
	private Logger logger = Logger.getLogger(this.getClass().getName());

	//the component this drop target is bound to
	private JComponent component;

	//describes the position of the drop-operation
	private int tableInsertPosition = -1;

	//specifies the table row that needs to be selected after dropping
	private int rowToSelectIndex = -1;

	/**
	 * Set by dragEnter and checked by dragOver, so a rejected drag keeps being rejected on every
	 * move event, not just the first.
	 */
	private boolean dndRejected = false;

	//the table currently being dragged over
	private PlayListTable_AC playListTable;
	private PlayListTable_TCR playListTableRenderer;
	/**
	 * Written only by dragOver, and only when the component is a table itself; dragEnter uses a
	 * local variable of the same name instead.
	 */
	private int playlistID_To;
	/**
	 * Source playlist id read from the transfer in dragEnter; archive file drags reset it to 0.
	 */
	private int playlistID_From = 0;

	/**
	 * Set to true in dragEnter when the drag carries archive files or an archive group.
	 */
	private boolean isDNDFromArchive = false;

	//drop modes
	private int acceptDropMode = DnDConstants.ACTION_NONE;

	/**
	 * Creates a drop target for the given component.
	 */
	public TableDropTarget(JComponent component) throws HeadlessException
	{
		// Only stores the component; the listener methods resolve the target table from it on
		// every event.
		this.component = component;
	}

	/**
	 * Resolves the target table, maps it to a playlist id, picks the drop action to accept from
	 * the transfer's flavors and decides whether to reject.
	 */
	@Override
	public synchronized void dragEnter(DropTargetDragEvent dtde)
	{
		PlayListTable_AC playListTableTo = null;
		int playlistID_To = 0;
		boolean reject = false;

		//determine which transfer did start
		Transferable transferable = dtde.getTransferable();

		// A scroll pane is unwrapped to its viewport view. That view is cast to PlayListTable, so
		// other table types must be registered directly as the component.
		if (component instanceof JScrollPane)
		{
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();
			playlistID_To = getPlaylistId(playListTableTo);
		}

		if (component instanceof PlayListTable_AC)
		{
			playListTableTo = (PlayListTable_AC) component;
			playlistID_To = getPlaylistId(playListTableTo);
		}

		// Kept so dragExit can restore the table the drag entered.
		playListTable = playListTableTo;

		if (transferable != null)
		{
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor))
			{
				if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListIdFlavor))
				{
					try
					{
						playlistID_From = (Integer) transferable.getTransferData(PlayListFileTransferable.playListIdFlavor);

						// Moves between source id 3 (a WaitListTable) and ids 1, 2, 6, 7 are
						// refused in both directions, and id 3 also cannot go to id 0. Example:
						// source 3 onto a player table with getPlayListId 2 maps to target 2, so
						// the drag is rejected.
						if (playlistID_From == 3 && (playlistID_To == 1 || playlistID_To == 2 || playlistID_To == 6 || playlistID_To == 7 || playlistID_To == 0))
							reject = true;
						else if (playlistID_To == 3 && (playlistID_From == 1 || playlistID_From == 2 || playlistID_From == 6 || playlistID_From == 7))
							reject = true;
					}
					catch (UnsupportedFlavorException e)
					{
						logger.log(Level.WARNING, "", e);
					}
					catch (IOException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
				// Playlist drags accept copy or move. The user's drop action later decides which
				// one movePlayListFiles performs.
				acceptDropMode = DnDConstants.ACTION_COPY_OR_MOVE;
			}
			else if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor))
			{
				// Files from the archive may only be copied.
				playlistID_From = 0;
				isDNDFromArchive = true;
				acceptDropMode = DnDConstants.ACTION_COPY;
			}
			else if (transferable.isDataFlavorSupported(FileArchiveGroupTransferable.groupFlavor))
			{
				isDNDFromArchive = true;
				acceptDropMode = DnDConstants.ACTION_COPY;
			}
			else
			{
				// Any other flavor, such as a file list from the operating system, accepts copy or
				// move.
				acceptDropMode = DnDConstants.ACTION_COPY_OR_MOVE;
			}
		}

		if (reject)
		{
			// rejectDrag only affects this event; the flag makes dragOver repeat the rejection.
			dtde.rejectDrag();
			dndRejected = true;
		}
		else
		{
			dndRejected = false;
		}
	}

	@Override
	public synchronized void dragExit(DropTargetEvent dte)
	{
		super.dragExit(dte);

		//re-enable the playlist table and clear its drop indicator
		playListTable.setEnabled(true);

		((UMJTable) playListTable).setDndRow(-1);

		// The drag start point is cleared everywhere except on Mac OS X, where it is left in
		// place.
		if (!HC_OS.isMacOSX())
		{
			((UMJTable) playListTable).setDndStartPoint(null);
		}
	}

	/**
	 * Drag over event
	 */
	@Override
	public synchronized void dragOver(DropTargetDragEvent dtde)
	{
		// Accepts or rejects on every move, then updates the drop indicator row and the stored
		// insert position.
		if (dndRejected)
		{
			dtde.rejectDrag();
			return;
		}

		// Uses the action chosen in dragEnter, so archive drags stay copy-only throughout.
		dtde.acceptDrag(acceptDropMode);
		PlayListTable_AC playListTableTo = null;

		if (component instanceof JScrollPane)
		{
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();
		}

		if (component instanceof PlayListTable_AC)
		{
			playListTableTo = (PlayListTable_AC) component;
			playlistID_To = getPlaylistId(playListTableTo);
		}

		// Event coordinates are relative to the component, which may be a scroll pane, so they are
		// converted into table coordinates before looking up the row.
		Point location = SwingUtilities.convertPoint(component, dtde.getLocation(), playListTableTo);
		int row = playListTableTo.rowAtPoint(location);

		playListTableTo.getTCRTable();
		playListTableTo.getRatingPanel();

		// Bounds of column 0 of the hovered row, including intercell spacing. Only its y and
		// height are used, for the half-row test.
		Rectangle rectangle = playListTableTo.getCellRect(row, 0, true);

		//insert below the row if the pointer is in its lower half
		Point pointTable = location;
		// Example: a row at y=40 with height 20 and the pointer at y=55 gives 15 > 10 and 55 < 60,
		// so the insert point moves to the next row. At y=45 it stays on the hovered row.
		if (pointTable.getY() - rectangle.getY() > rectangle.getHeight() / 2 && pointTable.getY() < rectangle.getY() + rectangle.getHeight())
			row++;

		// Read by drop through the add and move helpers. When it is -1, they append instead of
		// inserting.
		tableInsertPosition = row;
		((UMJTable) playListTableTo).setDndRow(row);
		// Scrolls the table when the pointer nears its edge, so rows outside the visible area can
		// be reached.
		playListTableTo.autoscroll(location);

		return;
	}

	/**
	 * Maps a table to the playlist id used by the rejection rules. Wish list gives 4, wait list 3
	 * and black list 5, and these checks come before the PlayListTable branch. A PlayListTable
	 * with getPlayListId 1, 2, 3 or 4 gives 1, 2, 6 or 7. Any other table gives 0.
	 */
	private static int getPlaylistId(PlayListTable_AC playListTableTo)
	{
		int playlistID_To = 0;

		if (playListTableTo instanceof WishListTable)
			playlistID_To = 4;
		else if (playListTableTo instanceof WaitListTable)
			playlistID_To = 3;
		else if (playListTableTo instanceof BlackListTable)
			playlistID_To = 5;
		else if (playListTableTo instanceof PlayListTable)
		{
			if (playListTableTo.getPlayListId() == 1)
				playlistID_To = 1;
			else if (playListTableTo.getPlayListId() == 2)
				playlistID_To = 2;
			else if (playListTableTo.getPlayListId() == 3)
				playlistID_To = 6;
			else if (playListTableTo.getPlayListId() == 4)
				playlistID_To = 7;
		}

		return playlistID_To;
	}

	/**
	 * Accepts the drop first, then dispatches on flavor. Recognised flavors end with
	 * dropComplete(true); a missing table, unknown flavor or null transferable ends with false.
	 */
	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		logger.info("Drop! " + dtde);
		// Copy-or-move is accepted before the flavor is known; the unknown-flavor branch below
		// still reports failure.
		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

		PlayListTable_AC playListTableTo = null;
		// Assumes the event's source is a TableDropTarget, as it is when this object receives its
		// own events.
		TableDropTarget dropTargetFrom = (TableDropTarget) dtde.getSource();
		logger.info("tableDropTargetFrom=" + dropTargetFrom);

		if (component instanceof JScrollPane)
		{
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();
			logger.info("playListTableTo = " + playListTableTo);
		}
		else if (component instanceof PlayListTable_AC)
		{
			playListTableTo = (PlayListTable_AC) component;
			logger.info("tableDropTargetFrom = " + dropTargetFrom.getComponent());
		}

		// Neither a scroll pane nor a PlayListTable_AC: nothing can receive the files.
		if (playListTableTo == null)
		{
			dtde.dropComplete(false);
			return;
		}

		((UMJTable) playListTableTo).setDndRow(-1);
		// Captured before the transfer changes the table's rows.
		rowToSelectIndex = ((UMJTable) playListTableTo).getSelectedRow();
		playListTableTo.getTableModelAC().getRowCount();
		logger.info("component: " + component);

		//get the transferred data
		Transferable transferable = dtde.getTransferable();

		//check if transferable was delivered
		if (transferable != null)
		{
			// Flavors are tested in a fixed order: archive files, archive group, playlist files,
			// then OS file lists. The first flavor that matches wins.
			if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor))
			{
				//perform the archive-files copy
				addArchiveFiles(transferable, playListTableTo);
			}
			else if (transferable.isDataFlavorSupported(FileArchiveGroupTransferable.treeNodeFlavor))
			{
				addArchiveGroupFiles(transferable, playListTableTo);
			}
			else if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor))
			{
				if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListIdFlavor))
				{
					try
					{
						// The source table is looked up from the transferred id. Ids 1, 2, 6 and 7
						// are players 1 to 4, 4 is the wish list, 3 the wait list and 5 the black
						// list panel. For any other id nothing is moved, yet the drop still
						// completes as successful.
						int playlistIDFrom = (Integer) transferable.getTransferData(PlayListFileTransferable.playListIdFlavor);
						PlayListTable_AC playListTableFrom2 = null;
						if (playlistIDFrom == 1)
						{
							playListTableFrom2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.getPlayListTable();
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);

						}
						else if (playlistIDFrom == 2)
						{
							playListTableFrom2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel.getPlayListTable();
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);
						}
						else if (playlistIDFrom == 4)
						{
							WidgetManager widgetManager = WidgetManager.getInstance();

							playListTableFrom2 = widgetManager.wishListWidget.getWishListPanel().getWishListTable();
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);

						}
						else if (playlistIDFrom == 3)
						{
							WidgetManager widgetManager = WidgetManager.getInstance();

							WaitListWidget waitListWidget = widgetManager.waitListWidget;
							playListTableFrom2 = waitListWidget.waitListPanel.waitListTable;
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);
						}
						else if (playlistIDFrom == 5)
						{
							WidgetManager widgetManager = WidgetManager.getInstance();

							playListTableFrom2 = widgetManager.blackListWidget.getBlackListPanel().getWishListTable();
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);

						}
						else if (playlistIDFrom == 6)
						{
							playListTableFrom2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().playListPanel.getPlayListTable();
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);

						}
						else if (playlistIDFrom == 7)
						{
							playListTableFrom2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().playListPanel.getPlayListTable();
							movePlayListFiles(transferable, playListTableFrom2, playListTableTo, dtde);

						}
					}
					catch (UnsupportedFlavorException e)
					{
						logger.log(Level.WARNING, "", e);
					}
					catch (IOException e)
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
			else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				// Files dragged in from the desktop or a file manager.
				addFilesFromOs(transferable, playListTableTo);
			}
			else
			{
				// No supported flavor, so the drop is reported as failed and nothing is inserted.
				logger.info("Drag from unknown source. drop-action = " + dtde.getDropAction());
				dtde.dropComplete(false);
				return;
			}

			//tell the DnD system that everything went ok
			dtde.dropComplete(true);
		}
		else
		{
			// Without a transferable there is nothing to read, so the drop is both rejected and
			// completed as failed.
			dtde.rejectDrop();
			dtde.dropComplete(false);
			return;
		}
		return;
	}

	/**
	 * Process a transferable which contains an ARCHIVE-GROUP.
	 *
	 * @param transferable
	 * @return The last inserted file
	 */
	private UMFileArchiveFile addArchiveGroupFiles(Transferable transferable, PlayListTable_AC playListTableTo)
	{
		// Expands a dropped archive group, including its subgroups, into a file list and appends
		// it or inserts it at tableInsertPosition. Returns the last file, or null on read failure
		// or an empty group.
		logger.info("dnd from FileArchive-Tree to playlist " + playListTableTo.getPlayListId());
		TrackGroup treeNode = null;
		try
		{
			treeNode = (TrackGroup) transferable.getTransferData(FileArchiveGroupTransferable.groupFlavor);
		}
		catch (UnsupportedFlavorException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}

		if (treeNode == null)
			return null;

		// Includes files from every subgroup beneath the dropped node.
		List<UMFileArchiveFile> files = FileArchive.getInstance().getFilesIncludingSubgroups(treeNode, true);

		if (tableInsertPosition == -1)
		{
			// Append takes archive files as they are, while insertion first converts them to
			// PlayListFile.
			playListTableTo.appendFiles(new ArrayList<UMFileArchiveFile>(files));
		}
		else
		{
			playListTableTo.insertFiles(new ArrayList<PlayListFile>(PlayListFile.fromArchiveFiles(files)), tableInsertPosition);
		}

		if (files != null && files.size() != 0)
		{
			return files.get(files.size() - 1);
		}

		return null;
	}

	/**
	 * Process a transferable which contains FILES FROM THE LOCAL OS.
	 *
	 * @param transferable
	 * @return The last inserted file
	 */
	private UMFileArchiveFile addFilesFromOs(Transferable transferable, PlayListTable_AC playListTableTo)
	{
		// Keeps the archive entry of the last regular file processed, or null when there is none
		// or reading fails.
		UMFileArchiveFile archiveFile = null;
		try
		{
			// Adds the dropped files at tableInsertPosition (-1 appends). Each regular file is
			// then registered in the file archive, so directories add nothing here.
			List<File> list = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);

			//call method which adds the files to the table and makes sure all extended file properties are loaded
			playListTableTo.addFilesAt(list, tableInsertPosition, true);

			// register the dropped files in the file archive
			for (File fl : list)
			{
				File file = fl;

				if (file.isFile())
				{
					archiveFile = new UMFileArchiveFile(file);
					// When loading tags returns false, the file goes to the archive's unsorted
					// files.
					if (!FileArchive.getInstance().loadFileTags(archiveFile, true))
					{
						FileArchive.getInstance().addFileToUnsorted(archiveFile);
					}
				}
			}
		}
		catch (UnsupportedFlavorException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return archiveFile;
	}

	/**
	 * Process a transferable which contains ARCHIVE-FILES.
	 *
	 * @param transferable
	 * @return The last inserted file
	 */
	private UMFileArchiveFile addArchiveFiles(Transferable transferable, PlayListTable_AC playListTableTo)
	{
		// Appends the dropped archive files or inserts them, converted one by one, at
		// tableInsertPosition. Returns the last one, or null on read failure or an empty list.
		List<UMFileArchiveFile> files = null;
		UMFileArchiveFile lastFile = null;
		logger.info("dnd from FileArchive!");

		try
		{
			if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.dataFlavor))
			{
				files = (List<UMFileArchiveFile>) transferable.getTransferData(FileArchiveFileTransferable.dataFlavor);
			}
		}
		catch (UnsupportedFlavorException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}

		if (tableInsertPosition == -1)
		{
			//write into the model
			playListTableTo.appendFiles(new ArrayList<UMFileArchiveFile>(files));
		}
		else
		{
			// Change UMFileArchiveFile to PlayListFile.
			ArrayList<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());
			for (UMFileArchiveFile faf : files)
				pFiles.add(PlayListFile.fromArchiveFile(faf));
			playListTableTo.insertFiles(pFiles, tableInsertPosition);
		}

		// Equivalent to a non-empty check; for two files it picks index 1.
		if (files.size()-1 >= 0)
		{
			lastFile = files.get(files.size()-1);
		}

		return lastFile;
	}

	/**
	 * Process a transferable which contains PLAYLIST-FILES.
	 *
	 * @param transferable
	 * @return The last inserted file
	 */
	private PlayListFile movePlayListFiles(Transferable transferable, PlayListTable_AC playListTableFrom, PlayListTable_AC playListTableTo, DropTargetDropEvent dtde)
	{
		// Copies or moves dragged playlist files into the target according to the user's drop
		// action and tableInsertPosition. Actions other than move or copy change nothing. Returns
		// the last dragged file, or null when reading fails.
		PlayListFile[] files = null;
		PlayListFile playListFile = null;

		try
		{
			//read the source playlist id
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListIdFlavor))
				((Integer) transferable.getTransferData(PlayListFileTransferable.playListIdFlavor)).intValue();

			//get the dragged files
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.playListFilesFlavor))
				files = (PlayListFile[]) transferable.getTransferData(PlayListFileTransferable.playListFilesFlavor);
		}
		catch (UnsupportedFlavorException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}

		// The source's selected row stands for where the dragged block started; it is used to
		// shift the insert point for moves within one table.
		int rowFromSelectIndex = ((UMJTable)playListTableFrom).getSelectedRow();
		int insertPoint = tableInsertPosition;

		int dropAction = dtde.getDropAction();
		ArrayList<PlayListFile> playListFilesList = new ArrayList<PlayListFile>(files.length);
		for (PlayListFile plf: files)
			playListFilesList.add(plf);

		if (insertPoint == -1)
		{
			if (dropAction == DnDConstants.ACTION_MOVE)
			{
				if (playListTableFrom.equals(playListTableTo))
				{
					// A move to the end of the same table targets the index where the block lands
					// after its rows are taken out. Example: 10 rows, moving 3, gives position 7,
					// so they become the last three.
					int pos = playListTableTo.getAllFilesAsList2().size() - playListFilesList.size();
					playListTableFrom.moveFilesSilently(playListFilesList, pos, !SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());
				}
				else
				{
					// Across tables, the source's files get their state updated before the list is
					// appended to the target.
					playListTableFrom.setFilesState(playListFilesList, playListTableFrom.equals(playListTableTo));
					playListTableTo.appendFiles(playListFilesList);
				}
			}
			else if (dropAction == DnDConstants.ACTION_COPY)
			{
				// Copies go in as new PlayListFile objects from copyAll.
				playListTableTo.appendFiles(new ArrayList<PlayListFile>(PlayListFile.copyAll(playListFilesList)));
			}
		}
		else
		{
			if (dropAction == DnDConstants.ACTION_MOVE)
			{
				if (playListTableFrom.equals(playListTableTo))
				{
					//moving files within the same playlist: account for the rows removed above the insert point
					if (rowFromSelectIndex < insertPoint)
						insertPoint -= playListFilesList.size();
					playListTableFrom.moveFilesSilently(playListFilesList, insertPoint, false);
				}
				else
				{
					playListTableFrom.setFilesState(playListFilesList, !SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());
					playListTableTo.insertFiles(playListFilesList, insertPoint);
				}
			}
			else if (dropAction == DnDConstants.ACTION_COPY)
			{
				// Copy at a position goes through the table model's insertFiles, with copies of
				// the dragged files.
				playListTableTo.getTableModelAC().insertFiles(PlayListFile.copyAll(playListFilesList), insertPoint);
			}
		}

		playListTableFrom.equals(playListTableTo);

		if (files.length != 0)
		{
			playListFile = files[files.length-1];
		}

		return playListFile;
	}

	/**
	 * Lets other code set the insert position that the next drop uses; -1 means append.
	 */
	public final void setTableInsertPosition(int tableInsertPosition)
	{
		this.tableInsertPosition = tableInsertPosition;
	}

}
