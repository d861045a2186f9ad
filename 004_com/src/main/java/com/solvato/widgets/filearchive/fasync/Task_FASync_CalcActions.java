package com.solvato.widgets.filearchive.fasync;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.profiling.ProfilerX;
import com.solvato.id3.GroupType;
import com.solvato.id3.PlaylistNode2;
import com.solvato.id3.Track;
import com.solvato.itunes.ITunesLocator;
import com.solvato.playlist.PlaylistTrack;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.io.FilenameUtils;

/**
 * Calculates the actions needed to synchronise the given PlaylistNode2 group
 * with the folder stored as its color name.
 */
public class Task_FASync_CalcActions extends SwingWorker {

	/**
	 * Background worker whose result is the list of sync actions. It reports through "progress"
	 * (ProgressObject) and "task_done" (true on success, false on failure).
	 */
	private Logger logger = Logger.getLogger(getClass().getName());

	private int groupsVisited = 0;
	private int filesTotal = 0;

	private FileArchive fileArchive;
	private PlaylistNode2 syncGroup;

	private FileFilterAllAccepted fileFilter;
	/**
	 * Stays null until the user answers the device dialog once. That answer is then reused for
	 * every later missing file or folder in this run.
	 */
	private Boolean deviceConfirmed = null;

	/**
	 * Set by cancel(), including from the dialog's cancel choice. Checked between files, folders
	 * and sub-groups so the scan stops early.
	 */
	private boolean cancelled = false;

	public Task_FASync_CalcActions(PlaylistNode2 syncGroup) {
		fileFilter = new FileFilterAllAccepted(true, false, true);
		this.syncGroup = syncGroup;
		fileArchive = FileArchive.getInstance();
	}

	@Override
	protected Object doInBackground() throws Exception {
		ArrayList<FASyncItem_IF> actions = new ArrayList<FASyncItem_IF>();
		try {
			logger.info("Synchronising FileArchive group =" + syncGroup);
			scanGroup(syncGroup, actions);

			firePropertyChange("task_done", false, true);

		} catch (Throwable t) {
			logger.log(Level.WARNING, "", t);
			firePropertyChange("task_done", false, false);
		}

		return actions;
	}
	
	// calculates the sync actions for a group linked to an iTunes playlist
		private void addPlaylistActions(PlaylistNode2 group, ArrayList<FASyncItem_IF> actions) {
			ITunesLocator locator = ITunesLocator.getInstance();
			locator.loadLibrary();
			new ProfilerX(true);
			// get the playlist id
			String playlistIDStr = group.getColorName().replace("ITUNES-PLAYLIST:", "");
			int playListID = -1;
			try {
				playListID = Integer.valueOf(playlistIDStr);
			} catch (NumberFormatException e) {
				logger.log(Level.WARNING, "", e);
			}
			ArrayList<PlaylistTrack> playlistTracks = locator.getPlaylistTracks(playListID);

			// check the tracks in FA which are not in playlist
			ArrayList<UMFileArchiveFile> groupFiles = fileArchive.getFilesInGroup(group);
			if (groupFiles != null) {
				for (final UMFileArchiveFile faf : groupFiles) {
					Predicate query = new Predicate() {
						@Override
						public boolean evaluate(Object o) {
							if (o instanceof PlaylistTrack) {
								String itrackPath = null;
								try {
									itrackPath = ((PlaylistTrack) o).getFilePath();
								} catch (URISyntaxException e) {
									logger.log(Level.WARNING, "", e);
								}
								String fafPath = faf.getPath2();
								// Paths must match exactly. A file whose path is null never
								// matches, so it is queued for removal.
								if (itrackPath != null && fafPath != null && itrackPath.equals(fafPath)) {
									return true;
								}
							}
							return false;
						}
					};

					// CollectionUtils.exists returns false for a null collection, so a null track
					// list queues every group file for removal.
					boolean exists = CollectionUtils.exists(playlistTracks, query);
					if (!exists) {
						// file is not in the playlist, delete it locally from
						// FA
						RemoveFileAction removeAction = new RemoveFileAction(faf);
						actions.add(removeAction);
					}
				}
			}
			// check the tracks in the playlist which are not in local FA group
			if (playlistTracks != null) {
				for (PlaylistTrack track : playlistTracks) {
					String itrackPath = null;
					try {
						itrackPath = track.getFilePath();
					} catch (URISyntaxException e) {
						logger.log(Level.WARNING, "", e);
					}

					final String finalItrackPath = itrackPath;
					Predicate query = new Predicate() {
						@Override
						public boolean evaluate(Object o) {
							if (o instanceof Track) {
								String fafPath = ((UMFileArchiveFile) o).getPath2();
								if (finalItrackPath != null && fafPath != null && finalItrackPath.equals(fafPath)) {
									return true;
								}
							}
							return false;
						}
					};
					boolean exists = CollectionUtils.exists(groupFiles, query);
					if (!exists) {
						// file is in the playlist but not in local FA
						UMFileArchiveFile newFaf = new UMFileArchiveFile(itrackPath);
						actions.add(new AddFileAction(newFaf, group));
					}
				}
			}


		}

	/**
	 * Calculates the sync actions for the given group
	 */
	private void calcGroupActions(PlaylistNode2 group,
			ArrayList<FASyncItem_IF> actions, FileArchiveGroupComparator comp) {

		// skip playhistory groups
		if (group.getGuid().equals(GroupType.PLAY_HISTORY.getGuid())) {
			return;
		}
		//handle playlist
		if (group.getColorName() != null && group.getColorName().startsWith("ITUNES-PLAYLIST:")) {
			addPlaylistActions(group, actions);
			return;
		}

		// fix colorname in db if it links to a special system folder (change if
		// name is wrong)
		if (group.getColorName() != null
				&& group.getGuid().equals(GroupType.RECORDINGS.getGuid())) {
			if (!group.getColorName().equals(
					SystemPreferences.getInstance()
							.master_getMixRecordingOutputDirectory())) {
				group.setColorName(SystemPreferences.getInstance()
						.master_getMixRecordingOutputDirectory());
				FileArchive.getInstance().getDatabase().updateGroup(group);
			}
		} else if (group.getColorName() != null
				&& group.getGuid().equals(GroupType.YOUTUBE.getGuid())) {
			if (!group.getColorName().equals(
					SystemPreferences.getInstance()
					.getYoutubeDownloadsDirectory().getAbsolutePath())) {
				group.setColorName(SystemPreferences.getInstance()
						.getYoutubeDownloadsDirectory().getAbsolutePath());
				FileArchive.getInstance().getDatabase().updateGroup(group);
			}
		}

		ArrayList<PlaylistNode2> subGroups = fileArchive.getDatabase()
				.getSubGroups(group.getGuid());

		// check for lost/removed files
		ArrayList<UMFileArchiveFile> groupFiles = fileArchive.getFilesInGroup(group);
			for (UMFileArchiveFile faf : groupFiles) {
				if (!faf.exists2()) {
					boolean remove = true;
					// check if the device (dongle/key) is attached
					if (HC_OS.isWindows()) {
						remove = isRemovalConfirmed(faf.getFileOnDisk());
					}
					if (remove) {
						RemoveFileAction removeAction = new RemoveFileAction(
								faf);
						actions.add(removeAction);
					}

				}
				if (isAborted()) {
					return;
				}
			}

		if (isAborted()) {
			return;
		}
		// check for lost/removed groups
		String groupPath = group.getColorName();
		if (groupPath != null) {
			File subGroupFile = new File(groupPath);
			if (!subGroupFile.exists()) {
				boolean remove = true;
				// check if device (dongle/key) is attached
				if (HC_OS.isWindows()) {
					remove = isRemovalConfirmed(subGroupFile);
				}
				if (remove) {
					RemoveGroupAction action = new RemoveGroupAction(group);
					actions.add(action);
				}
			} else {
				String path = group.getColorName();
				if (path != null) {
					File dir = new File(path);
					File[] subData = dir.listFiles(fileFilter);

					// subdir or subfiles added to group?
					for (File subFile : subData) {
						if (isAborted()) {
							return;
						}
						if (subFile.isDirectory()) {
							int compare = Collections.binarySearch(subGroups, subFile.getAbsolutePath(), comp);
							// sub-group does not exist yet? Create a new one!
							if (compare < 0) {
								PlaylistNode2 newSubGroup = new PlaylistNode2(group,
										subFile.getName());
								newSubGroup.setColorName(subFile.getPath());
								newSubGroup.setParent(group);
								actions.add(new AddGroupAction(newSubGroup));

								calcGroupActions(newSubGroup, actions, comp);
							}
						} else if (subFile.isFile()) {
							UMFileArchiveFile newFaf = new UMFileArchiveFile(subFile);
							if (!groupFiles.contains(newFaf)) {
								AddFileAction action = new AddFileAction(newFaf, group);
								actions.add(action);
							}

						}

					}
				}
			}
		}
		// calculate sub-groups
		for (PlaylistNode2 subGroup : subGroups) {
			if (isAborted()) {
				return;
			}
			calcGroupActions(subGroup, actions, comp);
		}

	}

	/**
	 * Collects the sync actions for the given group and its sub-groups.
	 * 
	 * @param group
	 *            The group which will be synched so that it matches the
	 *            Directory on disk.
	 * @param actions
	 *            A list of sync actions yet to be done.
	 */
	private void scanGroup(PlaylistNode2 group, ArrayList<FASyncItem_IF> actions) {

		// Counts the group and reports progress before the null and play-history checks, so
		// skipped groups are counted too.
		groupsVisited++;
		firePropertyChange("progress", null, new ProgressObject(groupsVisited,
				filesTotal));

		// skip playhistory groups
		if (group == null || group.getGuid().equals(GroupType.PLAY_HISTORY.getGuid())) {
			return;
		}
		//handle playlist
		if (group.getColorName() != null && group.getColorName().startsWith("ITUNES-PLAYLIST:")) {
			addPlaylistActions(group, actions);
			return;
		}

		// fix colorname in db if it links to a special system folder (change if
		// name is wrong)
		if (group.getColorName() != null
				&& group.getGuid().equals(GroupType.RECORDINGS.getGuid())) {
			if (!group.getColorName().equals(
					SystemPreferences.getInstance()
							.master_getMixRecordingOutputDirectory())) {
				group.setColorName(SystemPreferences.getInstance()
						.master_getMixRecordingOutputDirectory());
				FileArchive.getInstance().getDatabase().updateGroup(group);
			}
		} else if (group.getColorName() != null
				&& group.getGuid().equals(GroupType.YOUTUBE.getGuid())) {
			if (!group.getColorName().equals(
					SystemPreferences.getInstance()
					.getYoutubeDownloadsDirectory().getAbsolutePath())) {
				group.setColorName(SystemPreferences.getInstance()
						.getYoutubeDownloadsDirectory().getAbsolutePath());
				FileArchive.getInstance().getDatabase().updateGroup(group);
			}
		}


		// Read before the disk scan, so groups created below are not in this list. They are
		// scanned once, through the recursion at their creation.
		ArrayList<PlaylistNode2> subGroups = fileArchive.getDatabase().getSubGroups(group.getGuid());

		// check for lost/removed files - Yet the groups file paths may be null
		// so we must check groupFiles == null
		ArrayList<String> groupFiles = fileArchive.getDatabase().getFilePathsInGroup(group);
		if (groupFiles != null) {
			filesTotal += groupFiles.size();
			firePropertyChange("progress", null, new ProgressObject(
					groupsVisited, filesTotal));
			for (String filePath : groupFiles) {
				if (filePath == null) {
					continue;
				}
				File file = new File(filePath);
				if (!file.exists()) {
					boolean remove = true;
					// check if the device (dongle/key) is attached
					if (HC_OS.isWindows()) {
						remove = isRemovalConfirmed(file);
					}
					if (remove) {
						RemoveFileAction removeAction = new RemoveFileAction(
								fileArchive.getDatabase().getFileByPath(filePath));
						actions.add(removeAction);
					}

				}
				if (isAborted()) {
					return;
				}
			}
		}

		if (isAborted()) {
			return;
		}

		// check for lost/removed groups
		String groupPath = group.getColorName();
		// A group without a color name has no folder. Only its sub-groups are visited.
		if (groupPath != null) {
			File subGroupFile = new File(groupPath);
			// A missing folder queues removal of the whole group, but its sub-groups are still
			// visited below.
			if (!subGroupFile.exists()) {
				boolean remove = true;
				// check if device (dongle/key) is attached
				if (HC_OS.isWindows()) {
					remove = isRemovalConfirmed(subGroupFile);
				}
				if (remove) {
					RemoveGroupAction action = new RemoveGroupAction(group);
					actions.add(action);
				}
			} else {
				String path = group.getColorName();
				if (path != null) {
					File dir = new File(path);
					File[] subData = dir.listFiles(fileFilter);

					// subdir or subfiles added to group?
					for (File subFile : subData != null ? subData : new File[0]) {
						if (isAborted()) {
							return;
						}
						if (subFile.isDirectory()) {
							// An existing sub-group matches a sub-folder by exact, case-sensitive
							// absolute path. The comparison uses its color name, or its display
							// name when it has no color name.
							final String filePath = subFile.getAbsolutePath();
							Predicate predicate = new Predicate() {
								@Override
								public boolean evaluate(Object o) {
									PlaylistNode2 groupO1 = (PlaylistNode2) o;
									if (groupO1.getColorName() != null) {
										return groupO1.getColorName()
												.equals(filePath);
									} else {
										return groupO1.getDisplayName().equals(
												filePath);
									}
								}
							};

							boolean contains = CollectionUtils.exists(subGroups, predicate);
							// sub-group does not exist yet? Create a new one!
							if (!contains) {
								PlaylistNode2 newSubGroup = new PlaylistNode2(group,
										subFile.getName());
								// getPath keeps the form of the parent's color name. For an
								// absolute color name it equals the path matched above.
								newSubGroup.setColorName(subFile.getPath());
								newSubGroup.setParent(group);
								// The group action is added before its contents' actions, so
								// processing creates the parent first.
								actions.add(new AddGroupAction(newSubGroup));

								// A new group has no database files or sub-groups yet, so
								// everything in its folder becomes add actions.
								scanGroup(newSubGroup, actions);
							}
						} else if (subFile.isFile()) {
							UMFileArchiveFile newFaf = new UMFileArchiveFile(subFile);
							// Compared by absolute path string. If the database gave no path list,
							// no files are added.
							if (groupFiles != null
									&& !groupFiles.contains(subFile.getAbsolutePath())) {
								AddFileAction action = new AddFileAction(newFaf, group);
								actions.add(action);
							}
						}
					}
				}
			}
		}
		// calculate sub-groups
		for (PlaylistNode2 subGroup : subGroups) {
			if (isAborted()) {
				return;
			}
			scanGroup(subGroup, actions);
		}
	}

	private boolean isAborted() {
		return cancelled;
	}

	/**
	 * Create dialogs for confirmation if the removal of files/groups from
	 * FileArchive may take place or not
	 * 
	 * @return true if it is ok if data is removed, or false if not
	 */
	private boolean isRemovalConfirmed(File file) {

		// check if device is removed
		final String prefix = FilenameUtils.getPrefix(file.getAbsolutePath());
		if (!new File(prefix).exists()) {
			if (deviceConfirmed == null) {
				Runnable r = new Runnable() {

					@Override
					public void run() {
						String msg = SwingFactory_HC
								.getInstance()
								.createMessageNew(
										"filearchive/dialogs/dialog[@id='sync_fa_unavailable_device']/message");
						msg = msg.replace("{device}", prefix);
						String title = SwingFactory_HC
								.getInstance()
								.createMessageNew(
										"filearchive/dialogs/dialog[@id='sync_fa_unavailable_device']/title");
						int ret = MyUMJOptionPane
								.showHTMLConfirmDialog(new JFrame(), msg, title,
										JOptionPane.YES_NO_CANCEL_OPTION);

						// Yes allows the removal, No keeps the data. Cancel or closing the dialog
						// also allows this removal but cancels the rest of the scan.
						if (ret == JOptionPane.YES_OPTION) {
							deviceConfirmed = false;
						} else if (ret == JOptionPane.NO_OPTION) {
							deviceConfirmed = true;
						} else {
							deviceConfirmed = false;
							cancel();
						}
					}
				};
				try {
					// Blocks the worker thread until the user answers on the Swing thread.
					UMSwingUtilities.invokeAndWait(r);
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (InvocationTargetException e) {
					logger.log(Level.WARNING, "", e);
				}
			}

			// The stored answer applies to every later missing item, even one on a different
			// drive.
			if (!deviceConfirmed) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	public synchronized void cancel() {
		cancelled = true;
	}

	class ExternalDriveCheck {
		public String devicePath;
		public boolean unavailable = false;
	}

	/**
	 * dirsCount is the number of groups visited so far. filesCount is the total of database file
	 * paths seen so far.
	 */
	public class ProgressObject {
		public int dirsCount = 0;
		public int filesCount = 0;

		public ProgressObject(int dirsCount, int filesCount) {
			this.dirsCount = dirsCount;
			this.filesCount = filesCount;
		}
	}
}
