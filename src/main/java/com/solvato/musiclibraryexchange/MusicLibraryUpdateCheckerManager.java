/*
 * Watches an update directory for music library files on a background java.util.Timer, with
 * settings loaded from the system preferences by init(). start() schedules a check at once and
 * then every refreshTime minutes, but only when the checker is enabled and the directory is
 * readable. Each check picks the first matching file newer than the stored auto-update file time
 * and passes it to the Swing event thread. There it records the file and, unless an import is
 * already running, shows the importer dialog, and in silent mode also runs an import task that
 * reports to that dialog.
 */
package com.solvato.musiclibraryexchange;

import com.bley.javax.swing.Swing_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MusicLibraryUpdateCheckerManager {

	private static MusicLibraryUpdateCheckerManager instance = null;

	private File musicLibraryUpdateDirectory;

	private int refreshTime = 10; // minutes

	private boolean enabled;

	private Timer refreshTimer;

	SystemPreferences prefs = SystemPreferences.getInstance();
	
	SolvaToMusicLibraryImporterDialog umixerMusicLibraryImporterDialog;

	private MusicLibraryUpdateCheckerManager() {
		init();
	}

	public static synchronized MusicLibraryUpdateCheckerManager getInstance() {
		if (instance == null) {
			instance = new MusicLibraryUpdateCheckerManager();
		}

		return instance;
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is cleared; start() then creates a
	 * new one and isRunning() reports false until it does.
	 */
	public void stop() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
	}

	public void start() {
		if (!enabled) {
			return;
		}

		// Without a readable watch directory start() returns before creating a timer, so
		// isRunning() stays false.
		if (!musicLibraryUpdateDirectory.canRead()) {
			return;
		}

		// new Timer(String) runs its tasks on one named thread that is not a daemon thread.
		refreshTimer = new Timer("FileArchiveAutoUpdateTimer");
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				findMusicLibraryUMXUpdate();
			}
		};

		// refreshTime is in minutes, e.g. 10 gives a period of 10 * 60 * 1000 = 600000 ms; a
		// refreshTime of 0 or less gives a period that Timer.schedule rejects with
		// IllegalArgumentException.
		refreshTimer.schedule(tt, 0, refreshTime * 60 * 1000); // milliseconds

	}

	void findMusicLibraryUMXUpdate() {

		File usedFile = null;
		// Runs on the timer thread and reads the directory field on each run, so a directory set
		// through init() is used from the next check on.
		File[] listOfFiles = musicLibraryUpdateDirectory.listFiles();
		if (listOfFiles == null) {
			return;
		}

		for (int i = 0; i < listOfFiles.length; i++) {

			if (listOfFiles[i].isFile()) {
				if (FilenameExtensionFilterEnum.SOLVATO_MUSICLIBRARY.filter.accept(listOfFiles[i]))
				{
					// The loop stops at the first qualifying file, and listFiles does not
					// guarantee any order, so with several newer files any one of them may be
					// chosen.
					if (listOfFiles[i].lastModified() > prefs.fa_autoUpdate_getCurrentAutoUpdateFileTime()) {
						usedFile = listOfFiles[i];
						break;
					}
				}

			} else if (listOfFiles[i].isDirectory()) {
			}
		}

		if (usedFile != null) {
			showImportDialog(usedFile);
		}

	}

	private void showImportDialog(File usedFile) {
		UMSwingUtilities.invokeLater(new Runnable()
		{
			@Override
            public void run() {

				// The chosen file is recorded before the running-import check, so it is stored
				// even when this run starts no import.
				prefs.fa_autoUpdate_setCurrentAutoUpdateFile(usedFile.getAbsolutePath());

				if (!Task_SolvaToMusicLibraryImporter.isImporting()) {
					
					if (!prefs.fa_isMusicLibrarySilentUpdateImportEnabled())
					{
						// A new dialog is made only when there is none or the old one is hidden; a
						// visible dialog is left as it is.
						if (umixerMusicLibraryImporterDialog == null || (umixerMusicLibraryImporterDialog != null && !umixerMusicLibraryImporterDialog.isVisible())) {
							umixerMusicLibraryImporterDialog = new SolvaToMusicLibraryImporterDialog(
									Swing_HC.getTopFrame(), true, false);
							umixerMusicLibraryImporterDialog.showDialog(true);
						}						
					}
					else
					{
						File importMusicRootDir = new File(prefs.fa_getMusicLibraryUpdateCheckerMusicDirectory());
						if (umixerMusicLibraryImporterDialog == null || (umixerMusicLibraryImporterDialog != null && !umixerMusicLibraryImporterDialog.isVisible())) {
							umixerMusicLibraryImporterDialog = new SolvaToMusicLibraryImporterDialog(Swing_HC.getTopFrame(),
									true, true);
							umixerMusicLibraryImporterDialog.showDialog(true);
						}

						// Silent mode imports into the configured music directory right away; the
						// dialog is either newly created or already visible here, so its
						// controller can receive the importer's events.
						Task_SolvaToMusicLibraryImporter importer = new Task_SolvaToMusicLibraryImporter(usedFile, importMusicRootDir, false);
						importer.setListener(umixerMusicLibraryImporterDialog.getController());
						importer.execute();
					}
					
				}

			}
		});

	}

	// Restarts the autoimport
	public void restart() {
		// stop() runs first so start() never leaves an older timer running beside the new one.
		stop();
		start();
	}

	// Loads the settings
	public void init() {
		init(prefs.fa_isMusicLibraryUpdateCheckerEnabled(),
				prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(),
				prefs.fa_getMusicLibraryUpdateCheckerUpdateDirectory());
	}

	/**
	 * Only stores the values; a running timer keeps its old period until restart() reschedules it.
	 */
	public void init(boolean enabled, int refreshTime, String watchPath) {
		this.enabled = enabled;
		this.refreshTime = refreshTime;
		this.musicLibraryUpdateDirectory = new File(watchPath);
	}

	public boolean isRunning() {
		if (refreshTimer != null) {
			return true;
		}
		return false;
	}

}
