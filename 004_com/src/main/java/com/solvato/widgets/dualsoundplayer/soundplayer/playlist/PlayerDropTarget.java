/*
 * Handles drag-and-drop onto a sound player panel and turns each supported payload into player or
 * playlist actions. drop accepts the drop as a copy and picks the target table: the wait list's
 * table in wait-list mode, otherwise this panel's own table. It then dispatches on the first
 * supported flavor in a fixed order: archive files, archive group, playlist files, then a plain OS
 * file list. The archive and playlist helpers pass the dragged files to the shared
 * MultiSoundPlayerManager, which loads them into soundPlayerPanel. The file-list helper inserts
 * the files into the target table and registers them with FileArchive.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.id3.PlaylistNode2;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupTransferable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;

import java.awt.HeadlessException;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayerDropTarget extends DropTarget implements DropTargetListener {

	protected transient Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * The panel every helper loads into; it also supplies the target table when wait-list mode is
	 * off.
	 */
	protected SoundPlayerPanel soundPlayerPanel;


	public PlayerDropTarget(SoundPlayerPanel soundPlayerPanel) throws HeadlessException {
		super();
		this.soundPlayerPanel = soundPlayerPanel;
	}


	@Override
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent dtde) {
		int rowsBeforeInsertion = -1;
		logger.info("Drop! " + dtde);

		// The drop is accepted as a copy before the payload is inspected, even when no flavor
		// matches and the drop is then completed as failed.
		dtde.acceptDrop(DnDConstants.ACTION_COPY);

		int tableInsertPosition = -1;

		PlayerDropTarget tableDropTargetFrom = (PlayerDropTarget) dtde.getSource();

		PlayListTable_AC playListTableTo;
		// In wait-list mode, dropped items target the wait list widget's table instead of this
		// panel's playlist.
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			playListTableTo = WidgetManager.getInstance().getWaitListWidget().getPlayListPanel()
					.getPlayListTable();
		} else {
			playListTableTo = soundPlayerPanel.getPlayListPanel().getPlayListTable();
		}
		if (playListTableTo != null) {
			rowsBeforeInsertion = playListTableTo.getTableModelAC().getRowCount();
		}
		Transferable transferable = dtde.getTransferable();
		if (transferable != null) {

			PlayListFile playListFile = null;

			// Order matters: a transferable offering several flavors is handled only by the first
			// matching branch, so archive flavors win over playlist files, and playlist files win
			// over a plain file list.
			if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.FLAVOR)) {
				playListFile = dropFromFileArchiveFile(transferable, playListTableTo, dtde);
			} else if (transferable.isDataFlavorSupported(FileArchiveGroupTransferable.FLAVOR)) {
				playListFile = dropFromFileArchiveGroup(transferable, playListTableTo, dtde);
			} else if (transferable.isDataFlavorSupported(PlayListFileTransferable.FILES_FLAVOR)) {
				playListFile = dropFromPlayList(transferable, playListTableTo, dtde);
			} else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				playListFile = dropFromFileList(transferable, dtde, playListTableTo, tableInsertPosition);
			} else {
				// Unsupported payloads are reported as a failed drop, and nothing else happens.
				dtde.dropComplete(false);
				return;
			}

			// Success is reported whatever the helper returned; the returned file is not used
			// here.
			dtde.dropComplete(true);
			dtde.getDropTargetContext().dropComplete(true);
		}
	}


	/**
	 * Reads the dragged archive files as a list and takes the first one as the file to load. It
	 * converts the whole list to playlist files and lets the manager load them into this panel. A
	 * read failure is logged and nothing is loaded; the result is always null.
	 */
	private PlayListFile dropFromFileArchiveFile(Transferable transferable, PlayListTable_AC playListTableTo,
			DropTargetDropEvent dtde) {

		ArrayList<UMFileArchiveFile> fileArchiveFiles = null;
		logger.info("dnd from FileArchive!");
		try {
			if (transferable.isDataFlavorSupported(FileArchiveFileTransferable.FLAVOR)) {
				fileArchiveFiles = (ArrayList<UMFileArchiveFile>) transferable
						.getTransferData(FileArchiveFileTransferable.FLAVOR);
			}
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		UMFileArchiveFile fafForLoad = null;
		if (fileArchiveFiles != null && fileArchiveFiles.size() > 0) {
			fafForLoad = fileArchiveFiles.get(0);
		}

		ArrayList<PlayListFile> plffiles = PlayListFile.fromArchiveFiles(fileArchiveFiles);
		MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(soundPlayerPanel, plffiles, fafForLoad);

		return null;
	}

	/**
	 * Expands a dragged archive group into its files through FileArchive and loads them the same
	 * way as a file drop, with the first file as the one to load. The data is read with
	 * GROUP_FLAVOR, and a read failure is logged and ends the drop with nothing loaded.
	 * playListTableTo must be non-null, because the log line dereferences it.
	 */
	private PlayListFile dropFromFileArchiveGroup(Transferable transferable, PlayListTable_AC playListTableTo,
			DropTargetDropEvent dtde) {
		PlaylistNode2 fileArchiveGroup = null;

		logger.info("dnd from FileArchive-Tree to playlist " + playListTableTo.getPlayListId());

		try {
			fileArchiveGroup = (PlaylistNode2) transferable.getTransferData(FileArchiveGroupTransferable.GROUP_FLAVOR);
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

		ArrayList<UMFileArchiveFile> fileArchiveFiles = FileArchive.getInstance()
				.getFilesInGroupWithSubs(fileArchiveGroup, true);

		UMFileArchiveFile fafForLoad = null;
		if (fileArchiveFiles != null && fileArchiveFiles.size() > 0) {
			fafForLoad = fileArchiveFiles.get(0);
		}
		ArrayList<PlayListFile> plffiles = PlayListFile.fromArchiveFiles(fileArchiveFiles);
		MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(soundPlayerPanel, plffiles, fafForLoad);

		return null;
	}


	/**
	 * Handles files dragged from a playlist table. It reads the source player id and the dragged
	 * files, then maps the id to the source table. If source and target are the same table, it
	 * loads the first dragged file into this panel's deck; if they differ, it loads all dragged
	 * files through the manager. The caller has already checked FILES_FLAVOR, so playListFiles is
	 * set before Arrays.asList unless reading fails, which returns early.
	 */
	private PlayListFile dropFromPlayList(Transferable transferable, PlayListTable_AC playListTableTo,
			DropTargetDropEvent dtde) {
		PlayListFile[] playListFiles = null;
		PlayListTable_AC playListTableFrom = null;
		int fromPlayerID = -1;
		try {
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.PLAYER_ID_FLAVOR)) {
				fromPlayerID = ((Integer) transferable.getTransferData(PlayListFileTransferable.PLAYER_ID_FLAVOR))
						.intValue();
			}
			if (transferable.isDataFlavorSupported(PlayListFileTransferable.FILES_FLAVOR)) {
				playListFiles = (PlayListFile[]) transferable.getTransferData(PlayListFileTransferable.FILES_FLAVOR);
			}
		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return null;
		}

		// resolve the table the files were dragged from
		if (fromPlayerID == 1) {
			// Ids 1, 2, 6 and 7 map to player panels 1, 2, 3 and 4. Ids 3, 4 and 5 map to the wait
			// list, wish list and black list widgets. Any other id, including the default -1 when
			// no id was sent, leaves the source table null.
			playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1)
					.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		} else if (fromPlayerID == 2) {
			playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2)
					.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		} else if (fromPlayerID == 3) {
			playListTableFrom = WidgetManager.getInstance().getWaitListWidget()
					.getPlayListPanel().getPlayListTable();
		}
		else if (fromPlayerID == 4) {
			playListTableFrom = WidgetManager.getInstance().getWishListWidget()
					.getPlayListPanel().getPlayListTable();
		}
		else if (fromPlayerID == 5) {
			playListTableFrom = WidgetManager.getInstance().getBlackListWidget()
					.getPlayListPanel().getPlayListTable();
		}
		else if (fromPlayerID == 6) {
			playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3)
					.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		}
		else if (fromPlayerID == 7) {
			playListTableFrom = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4)
					.getSoundPlayerPanel().getPlayListPanel().getPlayListTable();
		}

		// Only the first dragged file is ever loaded directly; an empty drag leaves plfForLoad
		// null.
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(Arrays.asList(playListFiles));
		PlayListFile plfForLoad = null;
		if (files.size() > 0) {
			plfForLoad = files.get(0);
		}

		// Dropping back onto the source table loads rather than adds. The first dragged file is
		// looked up again in the target table by its row, so the table's own instance is loaded
		// into the panel found for this panel's deck index.
		if (playListTableTo.equals(playListTableFrom)) {
			if (plfForLoad == null)
				return null;
			SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(soundPlayerPanel.getDeckIndex())
					.getSoundPlayerPanel();
			PlayListFile plfForLoad01 = playListTableTo
					.getFileAtViewRow(playListTableTo.rowOfFile(plfForLoad));
			// the file is already loaded in another player
			if (MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(plfForLoad) != null
					&& !MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(plfForLoad).equals(sp)) {
				// If another player holds the file, that player is interrupted first when it is
				// active. A false result from interruptPlayingSoundplayer cancels the load, while
				// an inactive holder leaves interrupt true.
				boolean interrupt = true;
				SoundPlayerPanel sourceSoundPlayerPanel = MultiSoundPlayerManager.getInstance()
						.getSoundplayerPanelByFile(plfForLoad);
				if (sourceSoundPlayerPanel.isActive()) {
					interrupt = MultiSoundPlayerManager.getInstance().interruptPlayingSoundplayer(
							sourceSoundPlayerPanel, plfForLoad, false);
				}

				// Runs as a task of the load: if sp now holds the same entry, the player that
				// DualSoundPlayer pairs with sp is cleared.
				Runnable postTask = new Runnable() {
					@Override
					public void run() {
						if (sourceSoundPlayerPanel != null && sp != null && !sourceSoundPlayerPanel.equals(sp)) {
							if (sp.getPlayListFile().equals(plfForLoad01)) {
								DualSoundPlayer.getInstance()
										.getOtherPlayer((SoundPlayerPanel_AC) sp).clearPlayer();
							}
						}
					}
				};
				if (interrupt) {
					sp.loadFileWithTasks(plfForLoad01, true, new Runnable[] { postTask });
				}
			} else {
				// The file is not held by another player, or sp itself holds it, so it is loaded
				// directly with no follow-up tasks.
				sp.loadFileWithTasks(plfForLoad01, true, new Runnable[0]);
			}
		} else {
			// Between different tables, all dragged files go to the manager for this panel. For a
			// move action, the source table, when it was resolved, then gets setFilesState(files,
			// false).
			int dropAction = dtde.getDropAction();
			ArrayList<PlayListFile> newfiles = PlayListFile.fromArchiveFiles(files);
			MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(soundPlayerPanel, newfiles, plfForLoad);

			if (dropAction == DnDConstants.ACTION_MOVE) {
				if (playListTableFrom != null) {
					playListTableFrom.setFilesState(files, false);
				}

			}
		}
		return null;
	}


	/**
	 * Inserts dropped OS files into the target table and registers each regular file with
	 * FileArchive. The insert position is the row of the file currently loaded in this panel,
	 * looked up in the wait list table in wait-list mode. It stays at the caller's -1 when nothing
	 * is loaded. Returns the PlayListFile built for the last regular file in the list, or null if
	 * there is none or reading the data fails.
	 */
	private PlayListFile dropFromFileList(Transferable transferable, DropTargetDropEvent dtde,
			PlayListTable_AC playListTableTo, int tableInsertPosition) {
		PlayListFile playListFile = null;

		List<File> file = new ArrayList<File>();

		Object o = null;
		try {
			o = transferable.getTransferData(DataFlavor.javaFileListFlavor);
			file = (List<File>) (o);
			PlayListFile plf = soundPlayerPanel.getPlayListFile();
			if (plf != null) {
				if (SystemPreferences.getInstance().isWaitlistMode()) {
				tableInsertPosition = WidgetManager.getInstance().getWaitListWidget().getPlayListPanel()
						.getPlayListTable().rowOfFile(plf);
				} else {
					tableInsertPosition = soundPlayerPanel.getPlayListPanel().getPlayListTable().rowOfFile(plf);
				}
			}

			// Copied to a final local so the load task can capture it.
			final int tabPos = tableInsertPosition;
			// loads the file at the insert position once the dropped files were added
			Runnable loadTask = new Runnable() {
				@Override
				public void run() {
					// The file is read from the table by model row when the task runs, so it is
					// whatever sits at tabPos at that moment, not the file that was there at drop
					// time.
					PlayListFile plf = null;
					if (SystemPreferences.getInstance().isWaitlistMode()) {
						plf = WidgetManager.getInstance().getWaitListWidget().getPlayListPanel()
								.getPlayListTable().getFileAtModelRow(tabPos);
					} else {
						plf = soundPlayerPanel.getPlayListPanel()
								.getPlayListTable().getFileAtModelRow(tabPos);
					}
					if (plf != null) {
						soundPlayerPanel.loadFileWithTasks(plf, true, new Runnable[] {});
					}
				}
			};
			// The whole dropped list, directories included, goes to the table together with the
			// insert position and the load task.
			playListTableTo.addDirectoryFiles(file, tableInsertPosition, true, loadTask);

			// Only regular files are registered with the archive: tags are loaded when the archive
			// already knows the file, and otherwise the file is added to the default group.
			for (File archiveFileItem : file) {
				if (archiveFileItem.isFile()) {
					playListFile = new PlayListFile(archiveFileItem);

					boolean isInFA = FileArchive.getInstance().loadFileTags(playListFile, true);

					if (!isInFA) {
						FileArchive.getInstance().addFileToDefaultGroup(playListFile);
					}
				}
			}

		} catch (UnsupportedFlavorException e) {
			logger.log(Level.WARNING, "", e);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
		return playListFile;
	}

	@Override
	public synchronized void dragEnter(DropTargetDragEvent dtde) {
		super.dragEnter(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		// Every drag over the target is accepted as a copy regardless of flavor; unsupported data
		// is rejected only at drop time.
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}
}
