package com.solvato.main.view;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.friwi.jcefmaven.CefAppBuilder;

import org.cef.CefSettings;

/**
 * This class is responsible for configuring the file path for jcef log files.
 * It creates the log directory if necessary, sets up the log file path, 
 * and manages old log files by deleting them if the maximum count is exceeded.
 */
public class JCefLogFileHandler {

    private static final int MAX_LOG_FILES = 5; // Maximum number of log files to keep
    private static final String LOG_FILE_PREFIX = "jcef_"; // Prefix for jcef log files
    private static final String LOG_FILE_EXTENSION = ".log"; // Extension for log files
    private static final String LOG_SUBFOLDER = "jceflogs";

    private static final Logger logger = Logger.getLogger(JCefLogFileHandler.class.getName());

    /**
     * Configures the file path for jcef log files.
     *
     * @param builder a CefAppBuilder instance used to set the path for the jcef log file.
     */
    public static void configureLogFilePath(final CefAppBuilder builder) {
        // A null builder is only logged; the method returns without throwing, so callers carry on
        // with default CEF settings.
        if (builder == null) {
            logger.severe("CefAppBuilder is null. Cannot configure jcef log file.");
            return;
        }

        // Severity is set before any file work, so it still applies when the directory step below
        // returns early.
        try {

        	 // Bestimmen der LogLevel
        	builder.getCefSettings().log_severity = CefSettings.LogSeverity.LOGSEVERITY_WARNING;
        	logger.info("jcef Log severity set");

            // Get the log file directory from system preferences
            String logsDir = SystemPreferences.getInstance().getLogfilesDirectory();
            
            // Create a subdirectory for jcef logs
            File logDirectory = new File(logsDir, LOG_SUBFOLDER);
            // Checking exists() first matters because mkdirs() returns false for a directory that
            // already exists.
            if (!logDirectory.exists() && !logDirectory.mkdirs()) {
                logger.severe("Failed to create the jcef log directory: " + logDirectory.getAbsolutePath());
                return;
            }

            // Generate a unique log file name based on the current timestamp
            String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            // The timestamp has one-second resolution, so two configurations within the same
            // second get the same file name.
            String logFileName = LOG_FILE_PREFIX + timestamp + LOG_FILE_EXTENSION;
            Path logFilePath = Paths.get(logDirectory.getPath(), logFileName);

            // Set the path in the CefAppBuilder
            builder.getCefSettings().log_file = logFilePath.toString();
            logger.info(() -> "Jcef Log file set to: " + logFilePath);

            // Clean up old log files so that only the MAX_LOG_FILES newest are kept
            cleanUpOldLogs(logDirectory);

        } catch (Exception e) {
            // Any failure is only logged, and settings already applied (such as severity) stay on
            // the builder.
            logger.log(Level.SEVERE, "Unexpected error while configuring the jcef log file path", e);
        }
    }

    /**
     * Removes older jcef log files from the specified directory.
     * Only the most recent log files (up to MAX_LOG_FILES) will be retained.
     *
     * @param logDirectory the directory containing the log files.
     */
    private static void cleanUpOldLogs(File logDirectory) {
        File[] logFiles = logDirectory.listFiles((dir, name) -> {
            return name.startsWith(LOG_FILE_PREFIX) && name.endsWith(LOG_FILE_EXTENSION);
        });
        // listFiles() returns null if the directory cannot be read. The file just configured is
        // not created here, so it is counted only if it already exists.
        if (logFiles == null || logFiles.length <= MAX_LOG_FILES) {
            // Nicht genug Dateien vorhanden, um zu bereinigen
            return;
        }

        // Sortieren Sie die Dateien nach Änderungszeit (älteste zuerst)
        Arrays.sort(logFiles, Comparator.comparingLong(File::lastModified));

        // Löschen Sie die ältesten Dateien
        int filesToDelete = logFiles.length - MAX_LOG_FILES;
        // With 8 matching files, 8 - 5 = 3 of the oldest are deleted. A failed delete is only
        // logged and does not stop the loop.
        for (int i = 0; i < filesToDelete; i++) {
            if (logFiles[i].delete()) {
                logger.info("Deleted jcef log file: " + logFiles[i].getName());
            } else {
                logger.warning("Failed to delete jcef log file: " + logFiles[i].getName());
            }
        }
    }
}
