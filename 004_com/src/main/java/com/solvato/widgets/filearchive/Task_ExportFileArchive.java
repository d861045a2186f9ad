/*
 * Background export that saves the archive, zips it into the chosen directory and records that
 * directory as the last save location, then clears the database. Both players' playlists and the
 * wait and wish lists are reloaded afterwards so they show the cleared data, and "task_done" is
 * fired last.
 */
package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_ExportFileArchive extends SwingWorker<Object, Object> {

	private Logger logger = Logger.getLogger(getClass().getName());
	private File exportDir;
	private FileArchive fileArchive;

	public Task_ExportFileArchive(File dir) {
		this.exportDir = dir;
		this.fileArchive = FileArchive.getInstance();
	}

	@Override
	protected Object doInBackground() throws Exception {
		
		logger.info("Exporting FileArchive...");
		
		// Saving first means the zip holds the current state; the database is cleared only after
		// the zip is written.
		fileArchive.saveAll();
		FileArchive.zipFileArchiveTo(exportDir);
		
		SystemPreferences.getInstance().setLastSaveDirectory(exportDir);
		
		fileArchive.clearDatabase();
		DualSoundPlayer.getInstance().getSoundPlayer1().getPlaylistPanel().getPlaylistModel().reload();
		DualSoundPlayer.getInstance().getSoundPlayer2().getPlaylistPanel().getPlaylistModel().reload();
		WidgetManager.getInstance().getWaitListWidget().getListPanel().getWaitListModel().reload();
		WidgetManager.getInstance().getWishListWidget().getListPanel().getWishListModel().reload();
		
		firePropertyChange("task_done", false, true);
		
		return "FileArchive exported!";
	}
}
