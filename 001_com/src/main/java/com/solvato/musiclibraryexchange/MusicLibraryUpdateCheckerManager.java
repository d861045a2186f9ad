/*
 * Lazily created singleton that polls a watched directory on a java.util.Timer for a music library
 * file newer than the last recorded auto-update time. When one is found, the Swing thread records
 * its path and then either opens the importer dialog or, in silent mode, opens it and also runs an
 * import task reporting to it. init() reads enabled flag, interval and directory from
 * SystemPreferences, and the constructor calls it once. New settings take effect only through
 * restart(), which stops the old timer before starting a new one. isRunning reports whether a
 * timer exists.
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
	/**
	 * Check interval in minutes; start() converts it to milliseconds.
	 */
	private int refreshTime = 10;
	private boolean enabled;
	private Timer refreshTimer;
	private SystemPreferences prefs = SystemPreferences.getInstance();
	private SolvaToMusicLibraryImporterDialog umixerMusicLibraryImporterDialog;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MusicLibraryUpdateCheckerManager getInstance(){
		if (instance == null)
			instance = new MusicLibraryUpdateCheckerManager();
		return instance;
	}
	
	private MusicLibraryUpdateCheckerManager() {
		init();
	}
	
	public void stop() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			// Clearing the field makes isRunning report false and lets start create a new timer.
			refreshTimer = null;
		}	
	}
	
	public void start() {

		if (!enabled)
			return;
		
		// canRead is also false when the directory does not exist; the timer then stays null.
		if (!musicLibraryUpdateDirectory.canRead())
			return;

		refreshTimer = new Timer("FileArchiveAutoUpdateTimer");

		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				findMusicLibraryUMXUpdate();
			}
		};
		
		// The first check runs at once, then repeats; 10 minutes gives a period of 600000 ms.
		refreshTimer.schedule(tt, 0, refreshTime * 60 * 1000);
	}
		
	/**
	 * Runs on the timer thread; only the first matching file in listing order is used per check.
	 */
	private void findMusicLibraryUMXUpdate() {
		File usedFile = null;
		
		File[] listOfFiles = musicLibraryUpdateDirectory.listFiles();
		if (listOfFiles == null)
			return;
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {
				if (FilenameExtensionFilterEnum.SOLVATO_MUSICLIBRARY.filter.accept(listOfFiles[i])
						&& (listOfFiles[i].lastModified() > prefs.fa_autoUpdate_getCurrentAutoUpdateFileTime())) {
					usedFile = listOfFiles[i];
					break;
				}
			}
			else if (listOfFiles[i].isDirectory()) {
				// ignore
			}
		}

		if (usedFile != null) {
			// At most one file is handed over per check, because the loop breaks on the first
			// match.
			showImportDialog(usedFile);
		}
	}
	
	
	private void showImportDialog(File usedFile) {
		// Dialog and preference work is moved to the Swing event thread.
		UMSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The path is recorded before the import check, so it is stored even when an
				// import is already running and nothing else happens.
				prefs.fa_autoUpdate_setCurrentAutoUpdateFile(usedFile
						.getAbsolutePath());
				if (!Task_SolvaToMusicLibraryImporter.isImporting()) {
					if (!prefs.fa_isMusicLibrarySilentUpdateImportEnabled()) {
						// A dialog that is still visible is reused instead of opening a second
						// one.
						if (umixerMusicLibraryImporterDialog == null
								|| !umixerMusicLibraryImporterDialog.isVisible()) {
							umixerMusicLibraryImporterDialog = new SolvaToMusicLibraryImporterDialog(
									Swing_HC.getTopFrame(), true, false);
							umixerMusicLibraryImporterDialog
									.showDialog(true);
						}

					} else {

						// Silent mode: the import target root comes from the update checker
						// preferences.
						File importMusicRootDir = new File(
								prefs.fa_getMusicLibraryUpdateCheckerMusicDirectory());
						
						if (umixerMusicLibraryImporterDialog == null
								|| !umixerMusicLibraryImporterDialog.isVisible()) {
							umixerMusicLibraryImporterDialog = new SolvaToMusicLibraryImporterDialog(
									Swing_HC.getTopFrame(), true, true);

							umixerMusicLibraryImporterDialog
									.showDialog(true);
						}

						Task_SolvaToMusicLibraryImporter task = new Task_SolvaToMusicLibraryImporter(
								usedFile, importMusicRootDir, false);
						// The dialog was created or reused just above, so its controller can
						// receive the task's progress.
						task.setListener(umixerMusicLibraryImporterDialog
								.getController());
						task.execute();
					}
				}
			}
		});
	}
	
	public void restart() {
		stop();
		start();
	}
	
	public void init() {
		init(
				prefs.fa_isMusicLibraryUpdateCheckerEnabled(),
				prefs.fa_getMusicLibraryUpdateCheckerCheckTimeIntervallInMinutes(),
				prefs.fa_getMusicLibraryUpdateCheckerUpdateDirectory()
		);
	}

	/**
	 * Only updates fields; a running timer keeps its old interval and directory until restart().
	 */
	public void init(boolean enabled, int refreshTime, String watchPath) {
		this.enabled = enabled;
		this.refreshTime = refreshTime;
		this.musicLibraryUpdateDirectory = new File(watchPath);
	}
	
	public boolean isRunning() {
		return refreshTimer != null;
	}
	
}
