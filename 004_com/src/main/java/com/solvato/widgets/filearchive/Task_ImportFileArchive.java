/*
 * Runs an archive import on a SwingWorker thread against the shared FileArchive singleton. It
 * reads four settings first, saves the archive, and imports the zip from importDir. In server plus
 * multi-instance mode it then flushes the database. Next it clears the database, refreshes the
 * player and list tables, writes back the saved settings, saves, and clears and refreshes a second
 * time. If requested, it finally rewrites oldPath to newPath in file and group paths. The rename
 * setters must be called before execute(), because doInBackground reads those fields. done()
 * reloads the archive view and fires "task_done".
 */
package com.solvato.widgets.filearchive;

import com.bley.profiling.ProfilerX;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ImportFileArchive extends SwingWorker
{
	private Logger logger = Logger.getLogger(getClass().getName());

	private File importDir;
	private boolean renamePaths;
	private String oldPath;
	private String newPath;
	private FileArchive fileArchive;

	public Task_ImportFileArchive(File dir) {
		importDir = dir;
	}

	public boolean isRenamePaths() {
		return renamePaths;
	}

	public void setRenamePaths(boolean renameDeviceLetterOrFilePath) {
		renamePaths = renameDeviceLetterOrFilePath;
	}

	public String getOldPath() {
		return oldPath;
	}

	public void setOldPath(String renameOld) {
		oldPath = renameOld;
	}

	public String getNewPath() {
		return newPath;
	}

	public void setNewPath(String renameNew) {
		newPath = renameNew;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Every step is folded in with &=, so one failure turns the final result false while the
		// later steps still run.
		boolean succ = true;

		ProfilerX prof = new ProfilerX(true);

		logger.info("Importing FileArchive...");

		fileArchive = FileArchive.getInstance();
		// Values are captured before the import, and any of them may be null when absent. Only the
		// non-null ones are written back further down.
		String dk = fileArchive.getSetting("dk", false);
		String ik = fileArchive.getSetting("ik", false);
		String it = fileArchive.getSetting("it", false);
		String uc = fileArchive.getSetting("uc", false);

		prof.start(">Saving FileArchive...");
		// Saves pending state before the import so that it is not lost.
		fileArchive.saveAll();
		prof.stop("<");

		prof.start(">Importing FileArchive...");
		// Throwable is caught so that a failed import still reaches the reconnect, refresh and
		// settings restore steps below.
		try {
			succ &= fileArchive.importZipArchive(importDir);
		} catch (Throwable e) {
			succ = false;
			logger.log(Level.WARNING, "", e);
		}
		prof.stop("<");

		if (!succ) {
			logger.warning("Importing FileArchive failed.");
		}

		if (SystemPreferences.getInstance().fa_isServerInstance()
				&& SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
			prof.start("Shutting down DB...");
			FileArchive.getInstance().flushDatabase();
			prof.stop("<");
		}


		prof.start("Reconnecting...");
		// After the database is cleared, the refresh calls below make the open player playlists
		// and list tables reload their contents.
		fileArchive.clearDatabase();

		// The refresh runs only when the GUI instance exists, so a run without a window skips it.
		if (SolvaTo_GUI.instance != null) {
			// refresh the player and list tables
			DualSoundPlayer.getInstance().getSoundPlayer1().getPlaylist().getPlaylistModel().refresh();
			DualSoundPlayer.getInstance().getSoundPlayer2().getPlaylist().getPlaylistModel().refresh();
			WidgetManager.getInstance().getWaitListWidget().getListPanel().getFileTableModel().refresh();
			WidgetManager.getInstance().getWishListWidget().getListPanel().getTableModel().refresh();
			// The black list widget may be absent, unlike the wait list and wish list widgets, so
			// it is refreshed only when present.
			if (WidgetManager.getInstance().getBlackListWidget() != null) {
				WidgetManager.getInstance().getBlackListWidget().getListPanel().getTableModel().refresh();
			}
		}
		prof.stop("<");

		if (dk != null) {
			fileArchive.setSetting("dk", dk, false);
		}
		if (ik != null) {
			fileArchive.setSetting("ik", ik, false);
		}
		if (it != null) {
			fileArchive.setSetting("it", it, false);
		}
		if (uc != null) {
			fileArchive.setSetting("uc", uc, false);
		}

		prof.start("Saving FileArchive...");
		// Persists the settings that were just written back.
		fileArchive.saveAll();
		prof.stop(">saved.");


		prof.start("Reconnecting2...");
		// The second clear and refresh makes the tables reflect the state saved just above.
		fileArchive.clearDatabase();

		if (SolvaTo_GUI.instance != null) {
			// refresh the player and list tables
			DualSoundPlayer.getInstance().getSoundPlayer1().getPlaylist().getPlaylistModel().refresh();
			DualSoundPlayer.getInstance().getSoundPlayer2().getPlaylist().getPlaylistModel().refresh();
			WidgetManager.getInstance().getWaitListWidget().getListPanel().getFileTableModel().refresh();
			WidgetManager.getInstance().getWishListWidget().getListPanel().getTableModel().refresh();
			if (WidgetManager.getInstance().getBlackListWidget() != null) {
				WidgetManager.getInstance().getBlackListWidget().getListPanel().getTableModel().refresh();
			}
		}
		prof.stop("<");

		if (renamePaths) {
			prof.start("Renaming path");
			// File paths are renamed first, then group paths. The second pass runs even if the
			// first fails, and each failure is logged and folded into succ.
			boolean renameSucc = fileArchive.replaceDeviceLetter(oldPath, newPath);
			if (!renameSucc) {
				logger.warning("Failed renaming device letters of file paths after importing filearchive");
			}
			succ &= renameSucc;

			renameSucc = fileArchive.updateDeviceLetter(oldPath, newPath);
			if (!renameSucc) {
				logger.warning("Failed renaming device letters of group paths after importing filearchive");
			}
			succ &= renameSucc;

			prof.stop("<");
		}

		// Autoboxed to Boolean, which is what get() returns.
		return succ;
	}

	@Override
	protected void done() {
		// Runs on the event dispatch thread after doInBackground returns. The view is reloaded
		// before "task_done" fires (false to true), so listeners see the refreshed view.
		FileArchivePanel.getInstance().getArchiveView().reload();
		FileArchivePanel.getInstance().getArchiveView().revalidateView();

		firePropertyChange("task_done", false, true);
	}
}
