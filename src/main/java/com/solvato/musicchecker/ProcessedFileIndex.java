/*
 * Keeps a persistent map from absolute file paths to an integer index in a properties file in the
 * log directory, along with a separate text log file in the same place. Both files are created
 * when the class loads if they are missing. The single instance loads the map once in its
 * constructor, and each storeIndex call rewrites the whole properties file. isProcessed compares a
 * given value against the stored one.
 */
package com.solvato.musicchecker;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public final class ProcessedFileIndex {

	private static String logFilePath = SystemPreferences.getInstance().getLogfilesDirectory() + File.separator
			+ "musicchecker_logfile.txt";

	public static final File logFile = new File(logFilePath);

	public static void deleteLogFile() {
		FileUtils.deleteQuietly(logFile);
	}

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private static File processedStateFile = new File(
			SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + "musicchecker_already_processed.properties");

	static {
		if (!processedStateFile.exists()) {
			try {
				processedStateFile.createNewFile();
			} catch (final IOException e) {
				// A failure here is only printed; the constructor then fails to read the file,
				// logs a warning and starts with an empty index.
				e.printStackTrace();
			}
		}

		if (!logFile.exists()) {
			// file doesnt exist, so let's try to create them
			try {
				logFile.createNewFile();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static ProcessedFileIndex instance;

	/**
	 * @return Instanz
	 */
	public static ProcessedFileIndex getInstance() {
		if (instance == null) {
			// The first call loads the index from disk; later calls return that same instance.
			instance = new ProcessedFileIndex();
		}
		return instance;
	}

	private Properties indexProperties = new Properties();

	/**
	 * @param f Datei
	 * @param date Index
	 * @return true/false
	 */
	public final boolean isProcessed(final File f, final int date) {

		if (indexProperties == null) {
			return false;
		}

		// Paths never stored read as -1, so isProcessed gives false for them whenever date is 0 or
		// more; a stored value that isn't a whole number makes Integer.valueOf throw
		// NumberFormatException.
		final String string = indexProperties.getProperty(f.getAbsolutePath(), "-1");

		final int property = Integer.valueOf(string);

		// Example: with 5 stored, a date of 3 or 5 gives true and 6 gives false.
		if (date <= property) {
			return true;
		}
		return false;
	}

	/**
	 * @param i Index
	 * @param file MusicFile
	 */
	public final synchronized void storeIndex(final int i, final File file) {
		// The entry is changed in memory first, so it stays in the index even if writing the file
		// then fails.
		indexProperties.setProperty(file.getAbsolutePath(), String.valueOf(i));
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(processedStateFile);
			// The whole property set is written on each call, replacing the file's earlier
			// contents.
			indexProperties.store(fout, "");
			fout.close();
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private ProcessedFileIndex() {
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(processedStateFile);
			this.indexProperties.load(fin);
		} catch (final Exception e) {
			// On any read failure the index stays empty, so no file counts as processed.
			this.logger.log(Level.WARNING, "", e);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param msg
	 *            String
	 */
	public final void writeLog(final String msg) {
		try {
			// This two-argument writeStringToFile overwrites the log file with msg rather than
			// appending.
			FileUtils.writeStringToFile(logFile, msg);
		} catch (final IOException e) {
			this.logger.log(Level.WARNING, "", e);
		}
	}

}
