/*
 * Records which files and which per-directory indexes have been processed, persisting both to one
 * properties file in the log directory, and owns a separate text log file. The static block
 * creates both files when missing. The constructor loads the indexes, while processed paths are
 * only known after loadProcessedFiles() or markProcessed(). markProcessed and storeProcessedIndex
 * both append to the same file, and each loader reads that whole file.
 */
package com.solvato.musicchecker;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class ProcessedFileTracker {
	public static final File alreadyProcessedFile; // store a log on what has been processed
	private HashSet<String> processedFiles; // history of processed files
	private static ProcessedFileTracker instance;

	public static final String logFilePath = SystemPreferences.getInstance().getLogfilesDirectory()
			+ File.separator + "musicchecker_logfile.txt";

	public static final File logFile = new File(logFilePath);

	static {

		alreadyProcessedFile = new File(SystemPreferences.getInstance()
				.getLogfilesDirectory() + File.separator + "musicchecker_already_processed.properties");
		// A creation failure is only printed; the class still loads and later reads or writes may
		// fail.
		if (!alreadyProcessedFile.exists()) {
			try {
				alreadyProcessedFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void deleteLogFile() {
		FileUtils.deleteQuietly(logFile);
	}

	public static ProcessedFileTracker getInstance() {
		if (instance == null) {
			instance = new ProcessedFileTracker();
		}
		return instance;
	}

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private Properties processedIndexes;

	public boolean isFileProcessed(File file) {
		// Until loadProcessedFiles or markProcessed runs, every file counts as unprocessed.
		if (processedFiles == null) {
			return false;
		}

		return processedFiles.contains(file.getAbsolutePath());
	}

	public boolean isProcessedUpTo(File dir, int index) {
		if (processedIndexes == null) {
			return false;
		}

		// Unknown directories default to -1, meaning not even index 0 is done; for example, a
		// stored value of 4 makes index 3 true and index 5 false.
		String indexS = processedIndexes.getProperty(dir.getAbsolutePath(),
				"-1");
		// A stored value that is not an integer throws NumberFormatException here.
		int indexI = Integer.valueOf(indexS).intValue();
		if (index <= indexI) {
			return true;
		}

		return false;
	}

	/**
	 * Appends only this directory's index to the file; on reload the last stored value wins.
	 */
	public void storeProcessedIndex(int processedIndex, File dir) {
		// The in-memory map is updated first, so isProcessedUpTo sees the new value without
		// reloading.
		processedIndexes.setProperty(dir.getAbsolutePath(),
				String.valueOf(processedIndex));
		Properties entry = new Properties();
		entry.setProperty(dir.getAbsolutePath(), String.valueOf(processedIndex));

		FileOutputStream fout = null;
		try {
			// Append mode keeps earlier entries; store also writes a timestamp comment line before
			// the entry.
			fout = new FileOutputStream(alreadyProcessedFile, true);
			entry.store(fout, null);
			fout.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void markProcessed(File file) {

		if (processedFiles == null) {
			// Created lazily so that marking works even if loadProcessedFiles was never called.
			processedFiles = new HashSet<String>();
		}

		String path = file.getAbsolutePath();

		processedFiles.add(path);
		FileWriter fw = null;
		try {
			// Each path is appended as its own line, which is the format loadProcessedFiles reads
			// back.
			fw = new FileWriter(alreadyProcessedFile, true);
			fw.write(path);
			fw.write("\n");
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			try {
				if (fw != null) {
					fw.flush();
					fw.close();
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	private ProcessedFileTracker() {
		loadProcessedIndexes();
	}

	public void writeLog(String msg) {
		try {
			// This overload replaces the whole file content, so only the latest message is kept.
			FileUtils.writeStringToFile(logFile, msg);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void loadProcessedIndexes() {
		processedIndexes = new Properties();
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(alreadyProcessedFile);
			// When the file holds duplicate keys, later lines overwrite earlier ones.
			processedIndexes.load(fin);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void loadProcessedFiles() {
		try {
			if (alreadyProcessedFile != null && alreadyProcessedFile.exists()) {
				@SuppressWarnings("unchecked")
				List<String> lines = FileUtils.readLines(alreadyProcessedFile);
				processedFiles = new HashSet<String>(lines);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

}
