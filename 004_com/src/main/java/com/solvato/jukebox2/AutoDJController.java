/*
 * Connects the jukebox front end to the sound players, the file archive and the wait-list. As a
 * JukeboxBackend it answers group, file, search and cover queries from the archive database, and
 * as a PlayerListener it forwards player events to JukeboxManager. start wires it up:
 * listenTreeChanges stores the tree model that getRootGroup reads, listenTableChanges forwards
 * wait-list changes, and register subscribes to events until onBeforeClose unsubscribes. Results
 * of getFiles, getAllFiles and both search methods pass through filterBlackList. When the window
 * is shown, the current track is enqueued, its deck selected, the wait-list re-sent, and
 * onWindowHidden refills the wait-list and starts auto DJ.
 */
package com.solvato.jukebox2;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.GroupItem;
import com.solvato.id3.Track;
import com.solvato.jukebox.JukeboxBackend;
import com.solvato.jukebox.JukeboxManager;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.PrioException;
import com.solvato.p.client.ClientManager;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.blacklist.BlackListWidget;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveGroupsTreeChangedEvent;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree_TM;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FilearchiveSearchQueryEnum;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.UMSearchSoundFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.wishlist.WishListPanel;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.fileformat.FileAccessException;
import com.solvato.p.client.RetriesExhaustedException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class AutoDJController implements JukeboxBackend, PlayerListener {

	private Logger logger = Logger.getLogger(getClass().getName());
	

	
	/**
	 * Created on the first getInstance call; every later call returns that same object.
	 */
	public static AutoDJController instance = null;
	
	protected AutoDJController() {
		
	}
	
	public static AutoDJController getInstance() {
		if (instance == null) {
			instance = new AutoDJController();
		}
		return instance;
	}

	/**
	 * A PrioException is only logged, and the controller then receives no player events.
	 */
	protected void register() {
		try {
			SolvaToEventManager.getInstance().addOrReplaceListener(this);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
	
	/**
	 * Dispatches player events by their type code.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent e) {
		// Type 32 runs the window-shown sequence. Type 1 clears the jukebox playlist and then
		// selects the event's deck. Types 2 and 3 matter only when the event's deck is the current
		// one. Type 0 and any other code do nothing.
		if (e.getType() == 32) {
			onWindowShown();
		} else if (e.getType() == 1) {
			onPlaylistCleared();
			selectPlayer(e.getSoundPlayer().getDeckIndex());
		} else if (e.getType() == 3 || e.getType() == 2) {
			if (isCurrentlyPlaying(e.getSoundPlayer())) {
				onPlaylistChanged();
			}
		} else if (e.getType() == 0) {
			
		}
		
	}
	
	/**
	 * if given soundplayer panel is the currently playing one returns true, otherwise false
	 * @param eventSoundPlayer
	 */
	private boolean isCurrentlyPlaying(SoundPlayerPanel eventSoundPlayer) {
		SoundPlayerPanel actualPlayingSoundPlayer = AutoDJManager.getInstance().getCurrentSoundPlayer();
		// Decks are compared by index, not by object identity, and the result is false when either
		// panel is null. Example: current deck 1 and event deck 1 give true.
		return actualPlayingSoundPlayer != null && eventSoundPlayer != null && actualPlayingSoundPlayer.getDeckIndex() == eventSoundPlayer.getDeckIndex();
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		// Only archive group-tree changes are handled, by showing the jukebox a freshly built root
		// group. Other event kinds are ignored.
		if (solvaToEvent instanceof FileArchiveGroupsTreeChangedEvent) {
			final FileArchiveGroupsTreeChangedEvent evt = (FileArchiveGroupsTreeChangedEvent) solvaToEvent;
			JukeboxManager.getInstance().showRootGroups(getRootGroup());
		}
	}

	/**
	 * Set by listenTreeChanges and read by getRootGroup, so start must run before getRootGroup is
	 * called.
	 */
	private FileArchiveGroupsTree_TM treeModel;
	protected void listenTreeChanges() {
		FileArchiveGroupsTree fileArchiveGroupsTree = FileArchivePanel.getInstance().getGroupsTree();
		treeModel = fileArchiveGroupsTree.getGroupTreeModel();

		// This listener only prints structure, removal and insertion events and ignores node
		// changes. Nothing is passed to the jukebox here.
		treeModel.addTreeModelListener(new TreeModelListener() {

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				System.out.println("e = " + e);
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				System.out.println("e = " + e);

			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				System.out.println("e = " + e);

			}

			@Override
			public void treeNodesChanged(TreeModelEvent e) {
			}
		});
	}

	protected void listenTableChanges() {
		final PlayListTable_TM_New tableModel = WaitListPanel.instance.getWaitListTable().getTableModel();
		// Every wait-list model change, of any kind, re-sends the complete list of row files to
		// the jukebox, not just the changed rows.
		tableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				JukeboxManager.getInstance().enqueueFiles(tableModel.getRowFiles());
			}
		});
	}

	/**
	 * The tree model is stored before register subscribes to events, because a group-tree event
	 * leads to getRootGroup, which reads it.
	 */
	public void start() {
		listenTreeChanges();
		listenTableChanges();
		register();
		ToolswitchPanel.getInstance().showWaitlistMode();
	}

	/**
	 * The break stops after the first item whose display name matches. Null items are skipped, and
	 * any later items with the same name stay.
	 */
	private void removeByName(TrackGroup group, String name) {
		for (int i = 0; i < group.size(); i++) {
			GroupItem item = group.getItem(i);
			if (item != null) {
				if (item.getDisplayName().equals(name)) {
					group.remove(item);
					break;
				}
			}
		}
	}

	@Override
	public TrackGroup getRootGroup() {
		FADBGroupNode root = (FADBGroupNode) treeModel.getRoot();

		// The root node's TrackGroup has the unsorted, search-results and database root groups
		// removed before it is returned, so the jukebox never lists them.
		TrackGroup group = (TrackGroup) root.getUserObject();
		group.remove(FileArchiveDBHSQL.getInstance().getUnsortedGroup());
		group.remove(FileArchiveDBHSQL.getInstance().getSearchResultsGroup());
		group.remove(FileArchiveDBHSQL.getInstance().getRootGroup());
		return group;
	}

	@Override
	public ArrayList<? extends TrackGroup> getArtistGroups() {
		// Artist, album and genre groups are loaded by their structure type string. These are
		// groups, not tracks, so no blacklist filtering applies.
		ArrayList<? extends TrackGroup> artistGroups = FileArchiveDBHSQL.getInstance().loadStructureGroupsByType(
				"artist");
		return artistGroups;
	}

	@Override
	public ArrayList<? extends TrackGroup> getAlbumGroups() {
		ArrayList<? extends TrackGroup> albumsGroups = FileArchiveDBHSQL.getInstance().loadStructureGroupsByType(
				"album");
		return albumsGroups;
	}

	@Override
	public ArrayList<? extends Track> search(TrackGroup fileArchiveGroup) {
		// Passing -1 selects the unlimited branch of getFiles.
		return getFiles(fileArchiveGroup, -1);
	}

	@Override
	public ArrayList<? extends Track> getFiles(TrackGroup fileArchiveGroup, int maxFiles) {
		// A negative maxFiles loads every file of the group. Zero or more is passed to
		// getGroupFiles together with 0. Blacklist filtering runs after loading, so the result can
		// be shorter than the database answer.
		if (maxFiles < 0) {
			return filterBlackList(FileArchiveDBHSQL.getInstance().getFilesInGroup(fileArchiveGroup));
		} else {
			return filterBlackList(FileArchiveDBHSQL.getInstance().getGroupFiles(fileArchiveGroup, 0, maxFiles));
		}

	}

	@Override
	public ArrayList<? extends Track> getAllFiles() {
		return filterBlackList(FileArchiveDBHSQL.getInstance().getAllFiles());
	}

	@Override
	public void addFile(Track track) {
		WaitListTable waitListTable = WidgetManager.getInstance().waitListWidget.getWaitListPanel().getWaitListTable();
		// The track is copied into a PlayListFile before it is appended to the wait-list table.
		PlayListFile pfile = new PlayListFile();
		pfile.copyFrom(track);
		waitListTable.addFile(pfile);
	}

	@Override
	public boolean canAdd(Track track) {
		PlayListFile pfile = new PlayListFile();
		pfile.copyFrom(track);
		// A track is refused only when the recently-played warning preference is on and play
		// history reports the file as recently played. Otherwise it is always allowed.
		if (SystemPreferences.getInstance().gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()
				&& PlayHistoryManager.getInstance().isRecentlyPlayed(pfile)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean isDuplicate(Track track) {
		WaitListTable waitListTable = WidgetManager.getInstance().waitListWidget.getWaitListPanel().getWaitListTable();
		// Without a wait-list table, nothing counts as a duplicate. Otherwise membership is
		// checked on a UMFileArchiveFile copy of the track.
		if (waitListTable != null) {
			UMFileArchiveFile pfile = new UMFileArchiveFile();
			pfile.copyFrom(track);
			return waitListTable.getPlayList().containsFile(pfile);
		}
		return false;
	}

	@Override
	public void onWindowShown() {
		// The steps are queued through UMSwingUtilities.invokeLater and run in this order: enqueue
		// the current track, select its deck, re-send the wait-list rows, then refill and start
		// auto DJ. The first two steps assume AutoDJManager has a current sound player.
		UMSwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Remove played file when window be show
				removeFile(AutoDJManager.getInstance().getCurrentSoundPlayer().getPlayListFile());

				// Select new soundplayer
				selectPlayer(AutoDJManager.getInstance().getCurrentSoundPlayer().getDeckIndex());

				// addAllFiles if waitlist available!
				final PlayListTable_TM_New tableModel = WaitListPanel.instance.getWaitListTable().getTableModel();
				if (tableModel != null) {
					JukeboxManager.getInstance().enqueueFiles(tableModel.getRowFiles());
				}

				// activate AUTO DJ if necessary
				onWindowHidden();

			}

		});
	}

	@Override
	public void onWindowHidden() {
		// The wait-list is topped up first. If auto DJ is off, its button is clicked; if it is
		// already on, the first player is activated when inactive.
		JukeBoxAutoFill.getInstance().fillWaitList();
		
		// calling auto dj button
		if (! FadingPanel.getInstance().isAutoDJSelected()) {
			try {
				// invokeAndWait blocks until the click has run. An interruption or an exception
				// thrown by the click is logged, and the method returns normally.
				UMSwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						FadingPanel.getInstance().getAutoDJButton().doClick();
					}
				});
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "", e);
			} catch (InvocationTargetException e) {
				logger.log(Level.WARNING, "", e);
			}
		} else {
			SoundPlayerPanel firstSoundPlayerPanel = AutoDJManager.getInstance().getFirstSoundPlayer();
			if (firstSoundPlayerPanel != null && !firstSoundPlayerPanel.isActive()) {
				firstSoundPlayerPanel.setActive2(true);
			}
		}
	}

	@Override
	public byte[] getCover(Track fileArchiveFile, int width,
			int height) {
		// Only a client in multi-instance mode fetches cover bytes from ClientManager, and any of
		// the three failures yields null. Otherwise the track's own picture data is returned, and
		// width and height are not used.
		if (!SystemPreferences.getInstance().fa_isServerInstance() && SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
			try {
				return ClientManager.getInstance().getImageBytes(fileArchiveFile.getPath2(), width, height);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			} catch (FileAccessException e) {
				logger.log(Level.WARNING, "", e);
			} catch (RetriesExhaustedException e) {
				logger.log(Level.WARNING, "", e);
			}
			return null;
		} else {
			return fileArchiveFile.getPictureData();
		}
	}

	@Override
	public void removeFile(Track track) {
		// Handing the track to JukeboxManager.enqueueFile is how the jukebox is told about it. No
		// local list is changed.
		JukeboxManager.getInstance().enqueueFile(track);
	}

	@Override
	public void selectPlayer(int playerID) {
		JukeboxManager.getInstance().selectPlayer(playerID);
	}

	@Override
	public void onPlaylistChanged() {
		JukeboxManager.getInstance().onPlaylistChanged();
	}

	@Override
	public void onPlaylistCleared() {
		JukeboxManager.getInstance().onPlaylistCleared();
	}

	@Override
	public ArrayList<? extends Track> search(String keyword) {
		// The keyword is turned into a search object. The results are blacklist-filtered like
		// every other file query.
		UMSearchSoundFile umSearchSoundFile = FilearchiveSearchQueryEnum .createSearchSoundFile(keyword);
		return filterBlackList(FileArchive.getInstance().searchFiles(umSearchSoundFile, false));
	}

	@Override
	public ArrayList<? extends TrackGroup> getGenreGroups() {
		ArrayList<? extends TrackGroup> genres = FileArchiveDBHSQL.getInstance().loadStructureGroupsByType("genre");
		return genres;
	}

	/**
	 * The given list is changed in place and the same object is returned. Tracks are matched by
	 * file name on a UMFileArchiveFile copy. If the widget, panel or playlist is missing, the list
	 * comes back unchanged. Example: 5 tracks, 2 sharing names with blacklist entries, leave 3 in
	 * the same list.
	 */
	public ArrayList<? extends Track> filterBlackList(ArrayList<? extends Track> fileArchiveFiles) {
		final BlackListWidget blackListWidget = WidgetManager.getInstance().blackListWidget;
		if (blackListWidget != null) {
			final WishListPanel blackListPanel = blackListWidget.getBlackListPanel();
			if (blackListPanel != null) {
				PlayList_new blackList = blackListPanel.getPlayList();
				if (blackList != null) {
					Iterator<? extends Track> it = fileArchiveFiles.iterator();
					while (it.hasNext()) {
						final Track track = it.next();
						UMFileArchiveFile archiveFile = new UMFileArchiveFile();
						archiveFile.copyFrom(track);
						if (blackList.containsSameFileName(archiveFile)) {
							// Removing through the iterator is what allows deleting while
							// iterating; removing from the list directly would throw
							// ConcurrentModificationException.
							it.remove();
						}
					}
				}
			}
		}
		return fileArchiveFiles;
	}

	@Override
	public void refreshLibrary() {
	  // The jukebox is deselected only when a ToolswitchPanel instance already exists.
	  if (ToolswitchPanel.instance != null) {
	    ToolswitchPanel.getInstance().deselectJukebox();
	  }
	}

  @Override
  public File getCacheDir() {
    return SystemPreferences.getInstance().fa_getCoverCacheDirectory();
  }

  @Override
  public void onBeforeClose() {
    // This undoes register, so no further player events reach this controller.
    SolvaToEventManager.getInstance().removeListener(this);
  }
	
	
}
