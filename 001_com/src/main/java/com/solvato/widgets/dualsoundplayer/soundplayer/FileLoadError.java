/*
 * Records failed playlist loads by appending the file path and result code to loading_errors.txt
 * in the configured log directory. writeToFile opens the file, writes, flushes and closes it on
 * each call and returns whether this succeeded. getInstance lazily creates a shared object without
 * locking, and the public constructor still allows separate instances.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileLoadError {

	private static FileLoadError instance;

	private FileWriter writer;

	private SystemPreferences preferences;
	private Logger logger = Logger.getLogger(getClass().getName());

	public FileLoadError() {
		preferences = SystemPreferences.getInstance();
	}

	public static FileLoadError getInstance() {
		if (instance == null) {
			instance = new FileLoadError();
		}
		return instance;
	}

	// append the failed file and its error code to the loading errors log
	public void logLoadError(final PlayListFile soundFile, final long loadingResultCode) {
		SystemPreferences prefs = SystemPreferences.getInstance();
		String logFile = prefs.getLogfilesDirectory() + File.separator + "loading_errors.txt";
		writeToFile(soundFile.getFilePath() + " (Error-Code:" + loadingResultCode + ")", logFile, true);
	}

	/**
	 * append true adds to the end of the file and false replaces it. If the file cannot be opened,
	 * FileOutputStream throws, the error is logged as a warning and false is returned. The finally
	 * block closes the stream whether or not the write succeeded.
	 */
	public boolean writeToFile(final String text, final String filename, final boolean append) {
		boolean succ = false;
		PrintStream openFile = null;
		try {
			openFile = new PrintStream(new FileOutputStream(filename, append));
			openFile.print(text);

			openFile.flush();
			succ = true;
		} catch (IOException ioe) {
			logger.log(Level.WARNING, "", ioe);
		} catch (IndexOutOfBoundsException ibe) {
			logger.log(Level.WARNING, "", ibe);
		} finally {
			if (openFile != null) {
				openFile.close();
			}
		}
		return succ;
	}

}
