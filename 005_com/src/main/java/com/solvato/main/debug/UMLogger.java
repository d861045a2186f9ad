/*
 * Sets up application-wide java.util.logging, keeps a bounded set of backups of the main log file,
 * and can scan that log for exceptions and post it to a reporting endpoint. initLogging first
 * backs up the previous log through copyLogfiles and createBakFile. It then loads a logging
 * configuration resource with the log directory filled in, adds the tagging-library file handler,
 * the default uncaught exception handler and the System.out/System.err redirection, and logs a
 * system data block. The static logger is only assigned in initLogging, so the later methods
 * expect it to have run first. checkIfExceptionsOccured reads the log and, on a hit, shows a
 * dialog whose confirmation calls sendLogfiles.
 */
package com.solvato.main.debug;

import com.bley.java.io.FileOperations_HC;
import com.sun.jna.Native;
import com.sun.jna.win32.W32APIOptions;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.AppInfo;
import com.solvato.util.HC_OS;
import com.solvato.util.UMKernel32;
import com.solvato.util.UMS;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.PlayerNative;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;

/**
 * Beinhaltet die Logging-Funktionen der SolvaTo.
 */
public class UMLogger {

	/**
	 * Created lazily by getInstance; it owns the two queue handlers that initLogging hands to the
	 * redirected streams.
	 */
	private static UMLogger instance;

	public static final String LOGGING_LOGFILE_NAME="log.txt";
	public static final String ID3_TAGGING_LOGFILE_NAME="id3tagginglog.txt";
	/**
	 * Wieviele Backups der Log-Datei werden maximal behalten.
	 */
	private static final int NO_LOGFILE_BACKUPS = 5;

	/**
	 * Stored in encrypted form; sendLogfiles runs it through UMS decrypt before building the URL.
	 */
	public static String errorReportingURL = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogZWRmajvMxg33Bq9VtT4d4RZmclKgivgBvashbTwsAXydhUN9Y6eDfQjPYvy1C0AM";

	/**
	 * Null until initLogging assigns it, so readUMLog's error path, the log scan and sendLogfiles
	 * rely on initLogging having run.
	 */
	private static Logger logger;

	/**
	 * Created once in the private constructor and passed to the System.out wrapper in initLogging.
	 */
	private final SystemOutLogQueueHandler systemOutLogQueueHandler;
	private final SystemErrLogQueueHandler systemErrLogQueueHandler;

	private UMLogger() {
		this.systemOutLogQueueHandler = new SystemOutLogQueueHandler();
		this.systemErrLogQueueHandler = new SystemErrLogQueueHandler();
	}
	
	public static UMLogger getInstance() {
		if ( instance == null) {
			instance = new UMLogger();
		}
		return instance;
	}

    /**
     * Kopiert die Log-Datei in ein Backup.
     */
    public static void copyLogfiles() {
        // Only acts when the current log exists, so on a first run with no log nothing is copied.
        String logFileName = getUMDebugLogfile();
        File logFile;
        if ((logFile = new File(logFileName)).exists()) {
            // Das Datum der Log-Datei spaeter auf die Backup-Datei uebertragen
            // (wird beim Kopieren veraendert).
            long lastModfied = logFile.lastModified();
            // createBakFile decides whether an existing backup is overwritten or a fresh index is
            // used.
            File logBakFile = createBakFile(logFileName);
            FileOperations_HC.copyFile(logFile, logBakFile);
            logBakFile.setLastModified(lastModfied);
        }
    }

    /**
     * Liefert alle Logfiles.
     *
     * @return Alle Logfiles.
     */
    public static File[] getLogfiles() {
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                // Accepts log.txt and any file whose name begins with it, while the log.bakN.txt
                // backups do not pass because they begin with "log.bak".
                if (pathname.isFile() && filename.startsWith(UMLogger.LOGGING_LOGFILE_NAME)) {
                    return true;
                }
                return false;
            }
        };

        // File.listFiles returns null when the directory does not exist or cannot be read.
        return new File(SystemPreferences.getInstance()
                .getLogfilesDirectory()).listFiles(fileFilter);
    }

    /**
     * Liefert die Backup-Datei fuer die uebergebene Datei zurueck.
     * Die vorhandenen Backup-Dateien werden dabei durchsucht und die aelteste
     * bzw. eine noch nicht vorhandene genommen.
     *
     * @return Die Backup-Datei.
     */
    private static File createBakFile(String filename) {
        File dir = new File(SystemPreferences.getInstance().getLogfilesDirectory());
        // Datei, deren Backup erstellt werden soll;
        // benoetigt fuer Aufbau des BAK-Filters
        File latestFile = new File(filename);
        // For log.txt the base name is "log", so the pattern matches names such as log.bak0.txt or
        // log.bak12.txt.
        String logBakPattern = FilenameUtils.getBaseName(filename) + "\\.bak\\d+\\.txt";
        /*
         * RegEx:
         * Basisname der Datei
         * \.bak Wortbestandteil
         * \d+ Ganzzahl (mindestens eine Ziffer)
         * \.txt Wortbestandteil
         */

        FileFilter fileFilter = new RegexFileFilter(logBakPattern);
        File[] files;
        // Once NO_LOGFILE_BACKUPS backups exist, the scan keeps the file with the earliest
        // modification time, and that file is returned to be overwritten.
        if ((files = dir.listFiles(fileFilter)).length >= NO_LOGFILE_BACKUPS) {
            for (File file : files) {
                // Bei gleichem last modified date ist es auch ok, das dann
                // genommene File zu ersetzen.
                if (file.lastModified() < latestFile.lastModified()) {
                    latestFile = file;
                }
            }
            return latestFile;
        } else {
            File newFile = null;
            int bakIndex = 0;
            // Tries log.bak0.txt, log.bak1.txt and so on, and stops at the first name not present
            // on disk.
            while (newFile == null || newFile.exists()) {
                // Naechsten freien Backup-Namen suchen
                newFile = new File(filename.replace(".txt", ".bak" + bakIndex + ".txt"));
                // Worked case: if log.bak0.txt through log.bak5.txt all exist, trying index 5
                // raises bakIndex to 6, so log.bak5.txt is deleted and returned for reuse.
                if (++bakIndex > NO_LOGFILE_BACKUPS) {
                    newFile.delete();
                    break;
                }
            }
            return newFile;
        }
    }

    /**
     * Path of the main log: the configured log directory, the platform separator, then log.txt.
     */
    public static String getUMDebugLogfile() {
        String logFilePath;
        return logFilePath = SystemPreferences.getInstance()
                .getLogfilesDirectory()
                + File.separator + LOGGING_LOGFILE_NAME;
    }

	/**
	 * Text aus Log-Datei der SolvaTo lesen.
	 */
	public String readUMLog() {
		File logFile = new File( getUMDebugLogfile());
		return readUMLog(logFile);
	}

	/**
	 * Text aus Log-Datei lesen.
	 */
	public String readUMLog(File logFile) {
		// read log 
		if ( logFile != null && logFile.exists() ) {
			// A null or missing file yields an empty string; on a read error the text read so far
			// is returned.
			final StringBuilder out = new StringBuilder();

			try ( BufferedReader in = new BufferedReader( new FileReader(logFile))) {
				String line;
				while ( (line = in.readLine()) != null) {
					// Puts "\n" only between lines, so the result has no trailing newline and any
					// \r\n endings come back as \n.
					if ( !out.isEmpty()) {
						out.append("\n");
					}
					out.append(line);
				}
			} catch ( final IOException e) {
				logger.log(Level.WARNING, "Fehler beim Lesen der Log-Datei: " + logFile.getAbsolutePath(), e);
			}
			return out.toString();
		}
		return "";
	}

	/**
	 * UM Logging initialisieren.
	 */
	public void initLogging() {
		// backup old log
		copyLogfiles();

		String logfilesDirectory = SystemPreferences.getInstance().getLogfilesDirectory();

        // \ ist in Win-Pfaden. Windows kommt damit klar, für Logging-Config soll es aber überall '/' sein!
        String logDirS = logfilesDirectory.replaceAll("\\\\", "/");

        // init logging
        final String loggingConfigFileDefault = "loggerconf_default.ini";
        // The system property can name another config resource under /res/system/; without it
        // loggerconf_default.ini is used.
        String loggingConfigFile = System.getProperty("solvato.logging.config.file");
        loggingConfigFile = loggingConfigFile == null ? loggingConfigFileDefault : loggingConfigFile;
        try {
            // Any failure while loading or applying the config is only printed, and it goes to the
            // real console because System.err is redirected only further down.
            String configText = IOUtils.toString(this.getClass().getResourceAsStream("/res/system/" + loggingConfigFile), "UTF-8");

            // Replaces each {appPrefsDir} placeholder with the slash form of the directory, e.g.
            // C:\Data\logs becomes C:/Data/logs. Backslashes would otherwise be read as escapes in
            // the properties text.
            String propsStr = configText.replace("{appPrefsDir}", logDirS);

            LogManager.getLogManager().readConfiguration(IOUtils.toInputStream(propsStr, "UTF-8"));
        } catch ( Exception e) {
            e.printStackTrace();
        }

        // Obtained after readConfiguration so that the loaded configuration already applies to its
        // first message.
        logger = Logger.getLogger(getClass().getName());

        // JAudioTagger Logger einstellen
        final Logger loggerJAudioTagger = Logger.getLogger("org.jaudiotagger");
        loggerJAudioTagger.setLevel(Level.WARNING);
        File id3LoggingTxtFile = new File( logDirS, ID3_TAGGING_LOGFILE_NAME);
        File id3LoggingTxtLckFile = new File( logDirS, ID3_TAGGING_LOGFILE_NAME + ".lck");
        // A lock file left over from an earlier run is removed so that the FileHandler below can
        // use the plain id3tagginglog.txt name.
        if ( id3LoggingTxtLckFile.exists()) {
            try {
                FileUtils.forceDelete(id3LoggingTxtLckFile);
            } catch (IOException e) {
                logger.log(Level.WARNING,"",e);
            }
        }


        try {
            // At most 1,000,000 bytes in a single file, so on reaching the limit the file starts
            // over instead of rotating into a second one.
            FileHandler fh = new FileHandler(id3LoggingTxtFile.getAbsolutePath(), 1000000, 1);
            fh.setLevel(Level.WARNING);
            loggerJAudioTagger.addHandler(fh);
        } catch (Exception e) {
            logger.log(Level.WARNING,"",e);
        }

        // Nicht abgefangene Exceptions loggen
        UnhandeledExceptionHandler handler = new UnhandeledExceptionHandler();
        // From here on, exceptions that escape any thread without their own handler are logged by
        // UnhandeledExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(handler);


		// System.out.println -> logger.info
		SystemOutLoggingPrintStream systemOutLoggingPrintStream = new SystemOutLoggingPrintStream(systemOutLogQueueHandler);
		// Redirection comes after the config load, so errors from that step still reach the
		// original console.
		System.setOut(systemOutLoggingPrintStream);

		// System.err.println -> logger.severe
		SystemErrLoggingPrintStream systemErrLoggingPrintStream = new SystemErrLoggingPrintStream(systemErrLogQueueHandler);
		System.setErr(systemErrLoggingPrintStream);

        if( HC_OS.isWindows() ) {
            // JNA binding to kernel32 with Unicode options, so SetDllDirectoryW receives the path
            // as a wide string.
            UMKernel32 lib = (UMKernel32) Native.load( "kernel32", UMKernel32.class, W32APIOptions.UNICODE_OPTIONS);
            // DLL-Suchpfad auf java.library.path setzen
            String dir = System.getProperty("java.library.path");
            // Only changes the DLL directory when java.library.path is set; the boolean result is
            // logged and not acted on.
            if( dir != null ) {
                dir = new File(dir).getAbsolutePath();
                logger.info("Setting DLL directory to " + dir );
                boolean succ = lib.SetDllDirectoryW(dir);
                logger.info("succ=" + succ);
            }
        }

        // The native player is pointed at the same log directory for its dump files.
        PlayerNative.setDumpFolder( logDirS);

        // Log der Systemdaten
		UMLogObject logObject = new UMLogObject();
		StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("-----------------------------");
		sb.append("\n");
        sb.append("--------System Data----------");
		sb.append("\n");
        sb.append("-----------------------------");
		sb.append("\n");

        // UMLogObject fills in its system values between the header and the build information.
        logObject.asValues(sb);
		sb.append("\n");
		sb.append("Build Version:");
		sb.append("\n");
		AppInfo appInfo = AppInfo.getInstance();
		// Prints the name, the version, the build number in parentheses, and then the build date.
		sb.append(String.format("%s %s (%s) %s", appInfo.appName, appInfo.appVersion, appInfo.buildNumber, appInfo.buildDate));
		
		sb.append("\n");
		sb.append("Branch Name:");
		sb.append("\n");
		sb.append(AppInfo.getInstance().branchName);
		
		sb.append("\n");
		sb.append("Commit Date:");
		sb.append("\n");
		sb.append(AppInfo.getInstance().commitDate);
		
		sb.append("\n");
		sb.append("Commit Hash:");
		sb.append("\n");
		sb.append(AppInfo.getInstance().commitHash);
		
		sb.append("\n");
		sb.append("Tv:");
		sb.append("\n");
		sb.append(AppInfo.getInstance().tv);
		
		sb.append("\n");
		sb.append("-----------------------------");
		sb.append("\n");

		// Logged as one INFO record so that the whole block stays together in the log.
		logger.info(sb.toString());
	}

	/**
	 *  Log nach Exceptions durchsuchen.
	 */
	public void checkIfExceptionsOccured(boolean forceSynchronous) {
		// Shared by both branches below, so the synchronous and threaded scans behave the same.
		final Runnable r = () -> {
				final File logFile = new File(getUMDebugLogfile());

				if (!logFile.exists()) {
					return;// also no exception
				}

				boolean exceptionfound = false;
				try{
					// read log
					try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {

                        String line;
                        while ((line = reader.readLine()) != null) {
                            // A plain substring test: any line containing "Exception" counts
                            // unless it also mentions InterruptedException, and the first match
                            // ends the scan.
                            if (line.contains("Exception") && !line.contains("InterruptedException")) {

                                // if 1 exception found show debug dialog
                                exceptionfound = true;

                                break;
                            }
                        }
                    }

				} catch ( final IOException e) {
					logger.log(Level.WARNING, "Fehler beim Log-Scan", e);
				}

				if ( exceptionfound) {
					// Posted to the Swing event thread because the scan may be running on the
					// background scanner thread.
					SwingUtilities.invokeLater(() -> showErrorDialog( null));
				}
		};

		// With forceSynchronous the scan blocks the caller; otherwise a new UM-LogScanner thread
		// runs it and this method returns at once.
		if (forceSynchronous) {
			r.run();
		} else {
			final Thread t = new Thread(r, "UM-LogScanner");
			t.start();
		}
	}

	/**
	 * Shows a debug dialog, that recommends to send a report.
	 */
	private void showErrorDialog(String logContent) {
		final String title = UMSwingFactory_HC.getInstance().createMessageNew( "debug/debugdialog/title");
		final String msg = UMSwingFactory_HC.getInstance().createMessageNew( "debug/debugdialog/message");

		final int result = MyUMJOptionPane.showConfirmDialog( SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		// 0 is JOptionPane.YES_OPTION; only a yes answer sends the log.
		if (result == 0) {
			final String fullLog = ( logContent != null) ? logContent : readUMLog();
			sendLogfiles();
		}
	}

	/**
	 * Send log to server.
	 */
	public boolean sendLogfiles() {
		return sendLogfiles(null);
	}

    /**
     * Returns true only when the server answers HTTP 200; a bad URL, an IO error or any other
     * status leaves it false.
     */
    public boolean sendLogfiles(String userEMail) {
        boolean succ = false;
        // build parameter string
        UMLogObject logObject = new UMLogObject();
        logObject.setStartupTime( StartSolvato.startuptime);
        StringBuffer sb = new StringBuffer();
        sb.append("username=").append(logObject.getUserName());
        // A null address is appended as the text "null".
        sb.append("&useremail=").append(userEMail);
        sb.append("&runtime=").append(logObject.getCurrentRunningTime());
        sb.append("&pidfile=").append( "?");
        // Only the log text is URL-encoded here; the other values are appended as they are.
        sb.append("&umlog=").append(URLEncoder.encode(readUMLog()));
        sb.append("&licence=").append(logObject.getUMLicence());
        String parameters = sb.toString();
        URL url = null;
        try {
            // The endpoint is decrypted on each call; if the result is malformed, url stays null
            // and nothing is sent.
            url = new URL(UMS.getInstance().decrypt(errorReportingURL));
        } catch (MalformedURLException e1) {
            logger.log(Level.WARNING,"",e1);
        }
        // send post request
        if (url != null) {
            HttpURLConnection urlConnection;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDefaultUseCaches(false);
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // Uses the character count; writeBytes writes one byte per char (its low eight
                    // bits), so the header matches the number of bytes sent.
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(parameters.length()));

                    urlConnection.connect();

                    DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
                    printout.writeBytes(parameters);
                    printout.flush();
                    printout.close();

                    // get result
                    int responseCode;
                    // Reading the response code completes the request; the connection is
                    // disconnected afterwards on either outcome.
                    if ((responseCode = urlConnection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                        logger.info("Bugreport successfully send!");
                        succ = true;
                    } else {
                        logger.warning("Couldn't send bugreport. ResponseCode = " + responseCode);
                    }

                    urlConnection.disconnect();
                } catch (IOException e) {
                }
            } catch (IOException e) {
            }
        }
        return succ;
    }

}
