package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import ch.randelshofer.quaqua.osx.OSXClipboardTransferable;

import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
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
 * DropTarget for the playlist tables (players, wait list, wish list, black list). Accepts files from the file archive,
 * file archive groups, other playlists and external file lists.
 */
public class TableDropTarget extends DropTarget implements DropTargetListener {

	/**
	 * Either a JScrollPane whose view is the playlist table, or the table itself. Every handler
	 * resolves the target table from this.
	 */
	private JComponent component = null;

	private Logger logger = Logger.getLogger(getClass().getName());
	// index position where the dropped file(s) are going to be inserted
	private int dropInsertPosition = -1;

	/**
	 * selected row of the target table at drop time
	 */
	private int selectedRow = -1;

	/**
	 * true if the current drag is not allowed for the target playlist
	 */
	private boolean dragRejected = false;

	/**
	 * the current table on focus while drag 'n drop, gets changed with current Table in dragEnter()
	 */
	private PlayListTable_AC dragTargetTable;

	private PlayListTable_TCR pendingTable;

	/**
	 * abstract ID for the identification of the table the mouse has dragged to
	 */
	private int targetPlaylistId;

	/**
	 * The no-argument DropTarget is not bound to dropComponent; the component is kept only to find
	 * the target table.
	 */
	public TableDropTarget(JComponent dropComponent) throws HeadlessException {
		super();

		this.component = dropComponent;
	}

	/**
	 * abstract ID for the identification of the table the file is dragged from (3 in case of waitlist)
	 */
	private int sourcePlaylistId = 0;

	private boolean fromFileArchive = false;

	/**
	 * drop action accepted while dragging over the table
	 */
	private int dropAction = DnDConstants.ACTION_NONE;

	/**
	 * Reads the native macOS clipboard through Quaqua and returns the first iTunes "Location"
	 * value. Returns null when native code is unavailable or no metadata flavor matches. A flavor
	 * that fails to read is printed and the loop goes on.
	 */
	private File getItunesLocationFile() {

		File location = null;

		if (!OSXClipboardTransferable.isNativeCodeAvailable()) {
			return null;
		}

		OSXClipboardTransferable clip = new OSXClipboardTransferable();
		DataFlavor[] flavors = clip.getTransferDataFlavors();
		for (DataFlavor flavor : flavors) {
			if (flavor.getHumanPresentableName().equalsIgnoreCase("com.apple.itunes.metadata")) {
				try {
					ByteArrayInputStream obj = (ByteArrayInputStream) clip.getTransferData(flavor);
					String xml = IOUtils.toString(obj);
					IOUtils.closeQuietly(obj);
					String pattern = "<key>Location</key><string>(.*)</string>";
					Pattern p = Pattern.compile(pattern);
					Matcher matcher = p.matcher(xml);
					boolean b = matcher.find();
					if (b) {
						String location2 = matcher.group(1);
						if (location2 == null) {
							return null;
						}
						File locationFile = new File(location2);
						return locationFile;
					}
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return location;
	}

	@Override
	public synchronized void dragEnter(DropTargetDragEvent dtde) {
		boolean reject = false;
		Transferable transferable = null;
		transferable = dtde.getTransferable();

		int playlistID_To = 0;

		PlayListTable_AC playListTableTo = null;
		if (component instanceof JScrollPane) {
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();
			playlistID_To = getPlaylistId(playListTableTo);
		}
		// The target ID comes from the table, directly or through a JScrollPane. It stays 0
		// ("other") when no known table is found, which the wait list rule below rejects.
		if (component instanceof PlayListTable_AC) {
			playListTableTo = (PlayListTable_AC) component;
			playlistID_To = getPlaylistId(playListTableTo);
		}

		dragTargetTable = playListTableTo;

		if (transferable != null) {
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR)) {
				// from playlist
				if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_ID_FLAVOR)) {

					try {
						// Stored in a field for the whole drag. Moves from the wait list (3) to
						// any player (1, 2, 6, 7) or to 0 are rejected, and so are moves from a
						// player to the wait list.
						this.sourcePlaylistId = (Integer) transferable
								.getTransferData(PlayListFileTransferable.PLAYLIST_ID_FLAVOR);

						// no moves between the wait list and the players
						if ((this.sourcePlaylistId == 3)
								&& ((playlistID_To == 1) || (playlistID_To == 2) || (playlistID_To == 6)
										|| (playlistID_To == 7) || (playlistID_To == 0))) {
							reject = true;
						} else if ((playlistID_To == 3)
								&& ((this.sourcePlaylistId == 1) || (this.sourcePlaylistId == 2)
										|| (this.sourcePlaylistId == 6) || (this.sourcePlaylistId == 7))) {
							reject = true;
						}
					} catch (UnsupportedFlavorException e) {
						logger.log(Level.WARNING, "", e);
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				// Playlist data may be copied or moved; the user's gesture picks which at drop
				// time.
				dropAction = DnDConstants.ACTION_COPY_OR_MOVE;
			} else if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR)) {
				// from filearchive (=copy)
				sourcePlaylistId = 0;
				fromFileArchive = true;
				// File archive data is only ever copied into a playlist, never moved out of the
				// archive.
				dropAction = DnDConstants.ACTION_COPY;

			} else if (transferable.isDataFlavorSupported(FileArchiveGroupTransferable.GROUP_NODE_FLAVOR)) {
				// from filearchive group (=copy)
				fromFileArchive = true;
				dropAction = DnDConstants.ACTION_COPY;
			} else {
				// von aussen, oder unknown
				// e.g. from desktop (through DataFlavor.javaFileListFlavor)
				dropAction = DnDConstants.ACTION_COPY_OR_MOVE;
			}
		}

		// dragEnter runs once per entry, so the flag makes dragOver keep rejecting for the rest of
		// this drag.
		if (reject) {
			dtde.rejectDrag();
			dragRejected = true;
		} else
			dragRejected = false;
	}

	@Override
	public synchronized void dragExit(DropTargetEvent dte) {
		super.dragExit(dte);
		// Relies on dragEnter having set dragTargetTable for this drag.
		dragTargetTable.setEnabled(true);
		dragTargetTable.setDndRow(-1);
		dragTargetTable.setDndStartPoint(null);
	}

	@Override
	public synchronized void dragOver(DropTargetDragEvent dtde) {
		if (dragRejected) {
			dtde.rejectDrag();
			return;
		}
		// Accepted with the action chosen in dragEnter, repeated on every move of the mouse.
		dtde.acceptDrag(dropAction);

		PlayListTable_AC playListTableTo = null;

		if (component instanceof JScrollPane)
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();

		// targetPlaylistId is refreshed only when the component is the table itself.
		if (component instanceof PlayListTable_AC) {
			playListTableTo = (PlayListTable_AC) component;
			targetPlaylistId = getPlaylistId(playListTableTo);
		}

		// find row on table to insert into
		int row = playListTableTo.rowAtPoint(dtde.getLocation());

		playListTableTo.getTCRTable();

		playListTableTo.getRatingPanel();

		// Get the location of the row which will be displayed during DND
		Rectangle rowPosition = playListTableTo.getCellRect(row, 0, true);

		// Get the location of the Mouse
		Point pointTable = dtde.getLocation();

		// Dropping on the lower half of a row inserts after it. With 20px rows, row 3 spans y
		// 60–80; the mouse at y=75 is 15 > 10 into it, so the insert row becomes 4.
		if (pointTable.getY() - rowPosition.getY() > rowPosition.getHeight() / 2
				&& pointTable.getY() < rowPosition.getY() + rowPosition.getHeight()) {
			// if drop into second half of row, increment row no. to drop into
			// next row
			row++;
		}

		// A position of -1 makes the add methods append instead of insert.
		setInsertPosition(row);

		playListTableTo.setDndRow(row);

		playListTableTo.autoscroll(dtde.getLocation());
	}

	/**
	 * gets ID depending on table instance: 1, 2, 6, 7 = players 1 to 4, 3 = wait list, 4 = wish list, 5 = black list,
	 * 0 = other
	 * 
	 * @param playListTableTo
	 *            playlist instance
	 * @return playlistId
	 */
	private int getPlaylistId(PlayListTable_AC playListTableTo) {
		// Player tables 3 and 4 map to 6 and 7 so they don't clash with the wait list (3) and wish
		// list (4). Any other player number stays 0.
		int playlistID_To = 0;
		if (playListTableTo instanceof WishListTable) {
			playlistID_To = 4;
		} else if (playListTableTo instanceof WaitListTable) {
			playlistID_To = 3;
		} else if (playListTableTo instanceof BlackListTable) {
			playlistID_To = 5;
		} else if (playListTableTo instanceof PlayListTable) {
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
	 * accepts the drop and inserts the dropped items
	 * 
	 * @param dtde
	 */
	@Override
	public void drop(DropTargetDropEvent dtde) {
		logger.info("Drop! " + dtde);

		// The drop is accepted as copy-or-move before the data is examined. Unsupported data still
		// ends with dropComplete(false).
		dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		performDrop(dtde);
	}

	/**
	 * executes the code for items dropped.<br>
	 * @see #drop(DropTargetDropEvent)
	 */
	private void performDrop(DropTargetDropEvent dtde) {
		int rowsBeforeInsertion = -1;
		int firstrow = -1;
		int lastrow = -1;
		PlayListTable_AC playListTableTo = null;
		Transferable transferable = null;

		TableDropTarget tableDropTargetFrom = (TableDropTarget) dtde.getSource();
		logger.info("tableDropTargetFrom=" + tableDropTargetFrom);

		if (component instanceof JScrollPane) {
			playListTableTo = (PlayListTable) ((JScrollPane) component).getViewport().getView();
			logger.info("playListTableTo = " + playListTableTo);
		} else if (component instanceof PlayListTable_AC) {
			playListTableTo = (PlayListTable_AC) component;
			logger.info("tableDropTargetFrom = " + tableDropTargetFrom.getComponent());
		}
		if (playListTableTo == null) {
			// Nichts im JScrollpane mehr vorhanden
			dtde.dropComplete(false);
			return;
		}
		// remove the drop line
		playListTableTo.setDndRow(-1);
		// take in the selected row
		selectedRow = playListTableTo.getSelectedRow();
		rowsBeforeInsertion = playListTableTo.getTableModelAC().getRowCount();

		logger.info("component: " + component);

		transferable = dtde.getTransferable();

		if (transferable != null) {

			UMFileArchiveFile fileArchiveFile = null;

			// Flavors are checked in this order, so a transferable offering several flavors is
			// handled by the first match.
			if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR)) {
				fileArchiveFile = addFileArchiveFiles(transferable, playListTableTo, dtde);

			} else if (transferable.isDataFlavorSupported(FileArchiveGroupTransferable.GROUP_FLAVOR)) {

				fileArchiveFile = addFileArchiveGroup(transferable, playListTableTo, dtde);

			} else if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR)) {
				// playlist -> playlist

				if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_ID_FLAVOR)) {

					PlayListTable_AC playListTableFrom = null;

					try {
						// gets the source playlist identifier
						int playlistID = (Integer) transferable.getTransferData(PlayListFileTransferable.PLAYLIST_ID_FLAVOR);
						// Source IDs map back to tables: 1, 2, 6, 7 are players 1 to 4, 3 is the
						// wait list, 4 the wish list, 5 the black list. Any other ID moves
						// nothing, yet the drop still completes as successful.
						if (playlistID == 1) {
							playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1)
									.getSoundPlayerPanel().getPlayListPanel().reloadContent();

							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);
						} else if (playlistID == 2) {
							playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2)
									.getSoundPlayerPanel().getPlayListPanel().reloadContent();
							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);

						} else if (playlistID == 4) {
							playListTableFrom = WidgetManager.getInstance().getWishListWidget().getWishListPanel()
									.getWishListTable();
							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);

						}

						else if (playlistID == 3) {
							playListTableFrom = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel()
									.getWaitListTable();
							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);
						} else if (playlistID == 5) {
							playListTableFrom = WidgetManager.getInstance().getBlackListWidget().getBlackListPanel()
									.getBlackListTable();
							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);

						} else if (playlistID == 6) {

							playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3)
									.getSoundPlayerPanel().getPlayListPanel().reloadContent();
							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);

						} else if (playlistID == 7) {

							playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4)
									.getSoundPlayerPanel().getPlayListPanel().reloadContent();
							fileArchiveFile = movePlayListFiles(transferable, playListTableFrom, playListTableTo, dtde);
						}
					} catch (UnsupportedFlavorException e) {
						logger.log(Level.WARNING, "", e);
					} catch (IOException e) {
						logger.log(Level.WARNING, "", e);
					}
				}
			} else {
				// external files, e.g. from the desktop
				if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					fileArchiveFile = dropExternalFiles(transferable, dtde, playListTableTo);
				} else {
					// Only data with none of the known flavors and no Java file list ends here,
					// reported as a failed drop.
					logger.info("Drag from unknown source. drop-action = " + dtde.getDropAction());
					dtde.dropComplete(false);
					return;
				}
			}

			if (selectedRow == -1) {
				firstrow = rowsBeforeInsertion; // append at the end of
												// playlist
			} else {
				firstrow = selectedRow;
			}

			// Reported as successful even when reading the data failed and was only logged.
			dtde.dropComplete(true);
		} else {
			dtde.rejectDrop();
			dtde.dropComplete(false);
		}
	}

	/**
	 * wenn von dateiarchivgruppen etwas rein kommt
	 * 
	 * @return the last file of the group, or <code>null</code>
	 */
	private UMFileArchiveFile addFileArchiveGroup(Transferable transferable, PlayListTable_AC playListTableTo,
			DropTargetDropEvent dtde) {
		PlaylistNode2 fileArchiveGroup = null;
		UMFileArchiveFile fileArchiveFile;
		logger.info(("dnd from FileArchive-Tree to playlist " + playListTableTo.getPlayListId()));
		try {
			fileArchiveGroup = (PlaylistNode2) transferable.getTransferData(FileArchiveGroupTransferable.GROUP_NODE_FLAVOR);
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		if (fileArchiveGroup == null) {
			return null;
		}

		// true includes files of all subgroups.
		ArrayList<UMFileArchiveFile> fileArchiveFiles = FileArchive.getInstance().getFilesInGroupWithSubs(
				fileArchiveGroup, true);

		// append at the end or insert at the drop position
		if (dropInsertPosition == -1) {
			playListTableTo.addFiles(fileArchiveFiles);
		} else {
			playListTableTo.insertFiles(PlayListFile.fromArchiveFiles(fileArchiveFiles), dropInsertPosition);
		}

		// get the last file in list
		if ((fileArchiveFiles == null) || (fileArchiveFiles.size() == 0))
			return null;
		fileArchiveFile = fileArchiveFiles.get(fileArchiveFiles.size() - 1);
		return fileArchiveFile;
	}

	private UMFileArchiveFile dropExternalFiles(Transferable transferable, DropTargetDropEvent dtde,
			PlayListTable_AC playListTableTo) {
		UMFileArchiveFile fileArchiveFile = null;
		Object o = null;

		try {
			o = transferable.getTransferData(DataFlavor.javaFileListFlavor);
			@SuppressWarnings("unchecked")
			List<File> list = (List<File>) o;
			// The whole dropped list is passed to the table once. The loop below only registers
			// plain files in the file archive; directories are skipped there.
			playListTableTo.addDirectoryFiles(list, dropInsertPosition, true);
			File file2;
			// iterate dropped files
			for (int i = 0; i < list.size(); i++) {
				file2 = (list.get(i));
				if (file2.isFile()) {
					fileArchiveFile = new UMFileArchiveFile(file2);
					// add the file to the file archive unless it is already there
					boolean isInFA = FileArchive.getInstance().loadFileTags(fileArchiveFile, true);
					if (!isInFA) {
						FileArchive.getInstance().addFileToDefaultGroup(fileArchiveFile);
					}

				}
			}

		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		// The last plain file of the list, or null when the list held none.
		return fileArchiveFile;
	}

	/**
	 * wenn aus dem dateiarchiv dateien rein kommen
	 * 
	 * @param transferable
	 *            the dragged data
	 * @param playListTableTo
	 *            wohin das jetzt gehen soll
	 * @param dtde
	 *            the drop event
	 * @return the last dropped file, or <code>null</code>
	 */
	@SuppressWarnings("unchecked")
	private UMFileArchiveFile addFileArchiveFiles(Transferable transferable, PlayListTable_AC playListTableTo,
			DropTargetDropEvent dtde) {
		UMFileArchiveFile fileArchiveFile;
		ArrayList<UMFileArchiveFile> files = null;
		logger.info(("dnd from FileArchive!"));

		try {
			if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR)) {
				files = (ArrayList<UMFileArchiveFile>) transferable
						.getTransferData(FileArchiveFileTransferable.FILE_ARCHIVE_FILES_FLAVOR);
			}

		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		// append at the end or insert at the drop position
		if (dropInsertPosition == -1) {
			playListTableTo.addFiles(files);
		} else {

			ArrayList<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());

			for (UMFileArchiveFile faf : files) {
				pFiles.add(PlayListFile.fromArchiveFile(faf));
			}
			playListTableTo.insertFiles(pFiles, dropInsertPosition);
		}

		if ((files.size() - 1) >= 0) {
			fileArchiveFile = (UMFileArchiveFile) files.get(files.size() - 1);
		} else
			fileArchiveFile = null;

		return fileArchiveFile;
	}

	/**
	 * Method movePlayListFiles() moves or copies PlayListFile objects from one playlist table to another one or
	 * within the same table.
	 * 
	 * @param transferable
	 *            the data containing the file(s)
	 * @param playListTableFrom
	 *            the source table
	 * @param playListTableTo
	 *            the destination table
	 * @param dtde
	 * @return fileArchiveFile the very last file of the moved data file(s)
	 */

	private UMFileArchiveFile movePlayListFiles(Transferable transferable, PlayListTable_AC playListTableFrom,
			PlayListTable_AC playListTableTo, DropTargetDropEvent dtde) {
		PlayListFile[] playListFiles = null;
		int fromPlayerID = -1;

		// get source player and dragged data
		try {
			// fromPlayerID
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_ID_FLAVOR)) {
				fromPlayerID = ((Integer) transferable.getTransferData(PlayListFileTransferable.PLAYLIST_ID_FLAVOR))
						.intValue();
			}
			// playlist files
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR)) {
				playListFiles = (PlayListFile[]) ((PlayListFile[]) transferable
						.getTransferData(PlayListFileTransferable.PLAYLIST_FILES_FLAVOR));
			}

		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		int rowFromSelectIndex = playListTableFrom.getSelectedRow();

		int tableInsertPosition = dropInsertPosition;
		UMFileArchiveFile fileArchiveFile;

		// This local value shadows the field. Only MOVE and COPY are handled; any other action
		// adds nothing.
		int dropAction = dtde.getDropAction();

		PlayListFile playerFileANew = null;

		ArrayList<PlayListFile> playListFilesList = new ArrayList<PlayListFile>(playListFiles.length);

		for (PlayListFile plf : playListFiles) {
			playListFilesList.add(plf);
		}

		// no drop position -> append at the end
		if (tableInsertPosition == -1) {

			if (dropAction == DnDConstants.ACTION_MOVE) {
				if (playListTableFrom.equals(playListTableTo)) {

					// The moved rows are still counted in the size, so they land as the last rows.
					// For 10 rows with 3 moved, pos is 7.
					int pos = playListTableTo.getAllPlayListFiles().size() - playListFilesList.size();

					playListTableFrom.moveFilesSilently(playListFilesList, pos,
							!SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());

				} else {
					// Across tables the same PlayListFile objects are handed over. Only COPY makes
					// new objects, through copyAll.
					playListTableFrom
							.setFilesState(playListFilesList, playListTableFrom.equals(playListTableTo));
					playListTableTo.addFiles(playListFilesList);

				}

			} else if (dropAction == DnDConstants.ACTION_COPY)
				playListTableTo.addFiles(PlayListFile.copyAll(playListFilesList));

		} else {
			// insert at the drop position

			if (dropAction == DnDConstants.ACTION_MOVE) {
				if (playListTableFrom.equals(playListTableTo)) {
					// The source's selected row stands for the dragged rows. Removing them first
					// shifts a lower target up by their count: selection 2, drop at 8 with 3 rows
					// gives 5.
					if (rowFromSelectIndex < tableInsertPosition) {
						tableInsertPosition = tableInsertPosition - playListFilesList.size();
					}
					playListTableFrom.moveFilesSilently(playListFilesList, tableInsertPosition, false);
				} else {
					playListTableFrom.setFilesState(playListFilesList,
							!SystemPreferences.getInstance().isShowPlayerInterruptConfirmation());
					playListTableTo.insertFiles(playListFilesList, tableInsertPosition);

				}
			} else if (dropAction == DnDConstants.ACTION_COPY)

				playListTableTo.getTableModelAC().insertPlayListFiles(PlayListFile.copyAll(playListFilesList),
						tableInsertPosition);

		}

		if (playerFileANew != null) {
			playListTableTo.getPanel().getSoundPlayer().loadPlayListFile(playerFileANew);
		}

		if (!playListTableFrom.equals(playListTableTo)) {
		}

		// The last dragged entry is returned, whichever action was used.
		if (playListFiles.length != 0) {
			fileArchiveFile = playListFiles[playListFiles.length - 1];
		} else
			fileArchiveFile = null;

		return fileArchiveFile;
	}

	/**
	 * sets the row index where dropped files are inserted (-1 appends them at the end)
	 * 
	 * @param tableInsertPosition
	 *            row index to insert at
	 */
	public void setInsertPosition(int tableInsertPosition) {
		// The value persists until the next call; dragOver sets it on every mouse move.
		dropInsertPosition = tableInsertPosition;
	}
}
