/*
 * Singleton that prepares java.util.logging for the application. init stores the log folder,
 * copies existing log files to numbered backups, and then loads a logging configuration from the
 * classpath with the folder substituted in. The other methods derive file names from that stored
 * folder, so init must run first; before it, the paths start with null.
 */
package com.solvato.app;

import com.bley.java.io.FileOperations_HC;

import java.io.File;
import java.io.FileFilter;
import java.io.StringBufferInputStream;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Sets up the logging
 */
public class LogSetup
{
    /**
     * The default name of the error log file
     */
public static final String ERROR_LOG_FILE = "errors.txt";
    /**
     * The default filename of the log file
     */
public static final String LOG_FILE = "log.txt";
    /**
     * The instance of the singleton
     */
private static LogSetup instance;
    /**
     * The logger used for log messages
     */
protected static Logger logger;

	/**
	 * the main directory for the logging
	 */
	protected String logfilesDirectory;

	/**
	 * Returns the singleton
	 * @return
	 */
	public static synchronized LogSetup getInstance()
	{
		if (instance == null)
		{
			instance = new LogSetup();
		}

		return instance;
	}

	protected LogSetup()
	{
		// do nothing - constructor necessary for singleton
	}

	public File[] listLogFiles()
	{
		FileFilter ff = new FileFilter()
		{
			@Override
			public boolean accept(File pathname)
			{
				String filename = pathname.getName();
				if (pathname.isFile() && (filename.startsWith(LOG_FILE) || filename.startsWith(ERROR_LOG_FILE)))
				{
					return true;
				}

				return false;
			}
		};
		// listFiles returns null if the folder does not exist. Because the filter tests name
		// prefixes, it also matches backups such as log.txt.bak0.
		return new File(logfilesDirectory).listFiles(ff);
	}

	public void init(String logfilesDirectory)
	{
		this.logfilesDirectory = logfilesDirectory;
		// Backslashes become forward slashes because the path is pasted into properties text,
		// where readConfiguration would read a backslash as an escape.
		this.logfilesDirectory = logfilesDirectory.replaceAll("\\\\", "/");

		// The copies are taken before the new configuration is read.
		backupLogFiles();

		String loggingConfigFileDefault = "loggerconf_default.ini";
		// A system property can name another config file, which is still looked up under
		// /res/system/ on the classpath.
		String loggingConfigFile = System.getProperty("app.logging.config.file");
		if (loggingConfigFile == null)
			loggingConfigFile = loggingConfigFileDefault;
		String propsStr = FileOperations_HC.readTextFromInputStream(getClass().getResourceAsStream("/res/system/" + loggingConfigFile));
		// replacing directories
		propsStr = propsStr.replace("{appPrefsDir}", this.logfilesDirectory);
		// readding the configuration
		StringBufferInputStream props = new StringBufferInputStream(propsStr);

		try
		{
			LogManager.getLogManager().readConfiguration(props);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		logger = Logger.getLogger(getClass().getName());
	}

	public void backupLogFiles()
	{
		String logFileName = getLogFileName();
		File logFile = new File(logFileName);
		if (logFile.exists())
			FileOperations_HC.copyFile(logFile, nextBackupFile(logFileName));

		String errorLogFileName = getErrorLogFileName();
		File errorLogFile = new File(errorLogFileName);
		if (errorLogFile.exists())
			FileOperations_HC.copyFile(errorLogFile, nextBackupFile(errorLogFileName));
	}

	public String getLogFileName()
	{
		return logfilesDirectory + File.separator + LOG_FILE;
	}

	public String getErrorLogFileName()
	{
		return logfilesDirectory + File.separator + ERROR_LOG_FILE;
	}

	/**
	 * Returns the first missing name from .bak0 upwards. Trace: if .bak0 to .bak4 exist, the sixth
	 * pass builds .bak5 and i becomes 6, so .bak5 is deleted and returned. At most six backups
	 * exist, and .bak5 is overwritten each time.
	 */
	private static File nextBackupFile(String filename)
	{
		int i = 0;
		File bakFile = null;
		do
		{
			bakFile = new File(filename + ".bak" + i);
			i++;

			// keep only five backups; be the last one
			if (i > 5)
			{
				bakFile.delete();
				break;
			}
		}
		while (bakFile == null || bakFile.exists());

		return bakFile;
	}
}
