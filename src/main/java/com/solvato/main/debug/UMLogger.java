/*
 * Sets up java.util.logging for the application, keeps numbered backup copies of the debug log,
 * scans that log for exception lines and posts its text to an error-reporting endpoint.
 * initLogging is the entry point. It first backs up the previous log through copyLogfiles and
 * createBakFile, then loads a configuration resource, attaches an ID3 tagging file handler,
 * redirects the standard streams and writes a system summary. The static logger field is assigned
 * only inside initLogging, so readUMLog, checkIfExceptionsOccured and sendLogfiles expect that
 * call to have run before they log anything. checkIfExceptionsOccured leads through
 * showErrorDialog to sendLogfiles, which reads the log with readUMLog and posts it.
 */
package com.solvato.main.debug;

import com.bley.java.io.FileOperations_HC;
import com.sun.jna.Native;
import com.sun.jna.win32.W32APIOptions;
import com.solvato.main.view.StartSolvato;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.AppVersionInfo;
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

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;

/**
 * The single instance is created lazily by getInstance; most members are static and work without
 * it.
 */
public class UMLogger {

    public final static String LOGGING_LOGFILE_NAME = "log.txt";

    public final static String ID3_TAGGING_LOGFILE_NAME = "id3tagginglog.txt";

    /**
     * Upper bound on the .bakN.txt copies; once this many exist, createBakFile overwrites the
     * oldest one instead of adding another.
     */
    private static final int NO_LOGFILE_BACKUPS = 5;

    /**
     * Held in an encoded form and passed through UMS.getInstance().decrypt in sendLogfiles before
     * it is parsed as a URL.
     */
    public static String errorReportingURL = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogZWRmajvMxg33Bq9VtT4d4RZmclKgivgBvashbTwsAXydhUN9Y6eDfQjPYvy1C0AM";

    /**
     * Both queue handlers feed the print streams that replace System.out and System.err in
     * initLogging.
     */
    private final SystemOutLogQueueHandler systemOutLogQueueHandler = new SystemOutLogQueueHandler();

    private final SystemErrLogQueueHandler systemErrLogQueueHandler = new SystemErrLogQueueHandler();

    private static UMLogger instance;

    private static Logger logger;

    private UMLogger() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UMLogger getInstance() {
        if (instance == null) {
            instance = new UMLogger();
        }
        return instance;
    }

    /**
     * Sichert die Logfiles rotierend als .BAK-Datei.
     */
    public static void copyLogfiles() {

        String logFileName = getUMDebugLogfile();

        File logFile = null;

        // Does nothing when no log exists yet, for example on a first start.
        if ((logFile = new File(logFileName)).exists()) {

            long lastModfied = logFile.lastModified();

            File logBakFile = createBakFile(logFileName);

            FileOperations_HC.copyFile(logFile, logBakFile);

            // The copy keeps the log's own modification time, so createBakFile ranks backups by
            // when each log was last written rather than when it was copied.
            logBakFile.setLastModified(lastModfied);
        }
    }

    public static File[] getLogfiles() {

        FileFilter ff = new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String filename = pathname.getName();
                // Only names beginning with log.txt pass, so backups named like log.bak0.txt are
                // not included.
                if (pathname.isFile() && filename.startsWith(LOGGING_LOGFILE_NAME)) {
                    return true;
                }
                return false;
            }
        };

        // listFiles yields null rather than an empty array when the directory is missing or cannot
        // be read.
        return new File(SystemPreferences.getInstance().getLogfilesDirectory()).listFiles(ff);
    }

    private static File createBakFile(final String filename) {

        File dir = new File(SystemPreferences.getInstance().getLogfilesDirectory());

        File latestFile = new File(filename);

        File bakFile = null;

        // Regex built from the log's base name: log.txt gives log\.bak\d+\.txt, which matches
        // log.bak0.txt and log.bak12.txt.
        String s = FilenameUtils.getBaseName(filename) + "\\.bak\\d+\\.txt";

        FileFilter fileFilter = new RegexFileFilter(s);

        File[] files = null;

        // With five or more backups, the file with the oldest modification time becomes the target
        // and is overwritten. The search starts from the live log, so a candidate has to be older
        // than the live log to be chosen.
        if ((files = dir.listFiles(fileFilter)).length >= NO_LOGFILE_BACKUPS) {
            for (File f : files) {
                if (f.lastModified() < latestFile.lastModified()) {
                    latestFile = f;
                }
            }

            bakFile = latestFile;
        } else {
            /*
             * Nutzt die Backup-Logs rotierend
             */
            int i = 0;

            // Tries log.bak0.txt, then log.bak1.txt and so on until a name is free; with bak0 and
            // bak1 present, it returns log.bak2.txt.
            while (bakFile == null || bakFile != null && bakFile.exists()) {

                bakFile = new File(filename.replace(".txt", ".bak" + i + ".txt"));

                i++;

                // Once all six names, indices 0 to 5, are taken, the last one tried is deleted so
                // the copy can be written under that name.
                if (i > NO_LOGFILE_BACKUPS) {
                    bakFile.delete();
                    break;
                }
            }
        }
        return bakFile;
    }

    public static String getUMDebugLogfile() {

        return SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + LOGGING_LOGFILE_NAME;
    }

    public String readUMLog() {
        return readUMLog(new File(getUMDebugLogfile()));
    }

    public String readUMLog(File logFile) {

        // A null or missing file yields an empty string instead of an error.
        if (logFile == null || !logFile.exists()) {
            return "";
        }

        StringBuilder out = new StringBuilder();

        try (BufferedReader in = new BufferedReader(new FileReader(logFile))) {
            String line;

            while ((line = in.readLine()) != null) {
                // Lines are joined with \n and the result has no trailing newline, so Windows line
                // endings in the file come back as \n.
                if (!out.isEmpty()) {
                    out.append("\n");
                }
                out.append(line);
            }
        } catch (IOException e) {
            // On a read error the method returns whatever text was read before the failure.
            logger.log(Level.WARNING, "Fehler beim Lesen der Log-Datei: " + logFile.getAbsolutePath(), e);
        }
        return out.toString();
    }

    public void initLogging() {

        /**
         * Sichert die bereits geschriebenen Logfiles.
         */
        copyLogfiles();

        String logfilesDirectory = SystemPreferences.getInstance().getLogfilesDirectory();

        // Backslashes become forward slashes because the path is pasted into Properties-format
        // text, where a backslash starts an escape sequence.
        String logDirS = logfilesDirectory.replaceAll("\\\\", "/");

        String loggingConfigFileDefault = "loggerconf_default.ini";

        String loggingConfigFile = null;

        // The system property solvato.logging.config.file selects another resource under
        // /res/system/; without it the default resource is used.
        if ((loggingConfigFile = System.getProperty("solvato.logging.config.file")) == null) {
            loggingConfigFile = loggingConfigFileDefault;
        }

        try {
            String propsStr = IOUtils.toString(getClass().getResourceAsStream("/res/system/" + loggingConfigFile), "UTF-8");

            // The {appPrefsDir} placeholder in the resource text is replaced by the log directory
            // before LogManager parses it.
            propsStr = propsStr.replace("{appPrefsDir}", logDirS);

            LogManager.getLogManager().readConfiguration(IOUtils.toInputStream(propsStr, "UTF-8"));

        } catch (final Exception e1) {
            // System.err is still the original stream at this point, because the redirection
            // happens further down in this method.
            e1.printStackTrace();
        }

        // Muss nach der Konfigration ermittelt werden.
        UMLogger.logger = Logger.getLogger(getClass().getName());

        Logger loggerJAudioTagger = Logger.getLogger("org.jaudiotagger");

        // Library messages below WARNING are dropped.
        loggerJAudioTagger.setLevel(java.util.logging.Level.WARNING);

        File id3LoggingTxtFile = new File(logDirS, ID3_TAGGING_LOGFILE_NAME);

        File id3LoggingTxtLckFile = new File(logDirS, ID3_TAGGING_LOGFILE_NAME + ".lck");

        // A lock file left over from an earlier run would keep FileHandler from opening the
        // tagging log under its plain name, so the lock file is removed first.
        if (id3LoggingTxtLckFile.exists()) {
            try {
                FileUtils.forceDelete(id3LoggingTxtLckFile);
            } catch (IOException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        try {

            // A single file capped at about 1,000,000 bytes with a count of 1, so when it is full
            // it starts over instead of rotating into numbered files.
            FileHandler fh = new FileHandler(id3LoggingTxtFile.getAbsolutePath(), 1000000, 1);

            fh.setLevel(Level.WARNING);

            loggerJAudioTagger.addHandler(fh);

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        UnhandeledExceptionHandler handler = new UnhandeledExceptionHandler();

        // From here on, exceptions that no thread catches go to UnhandeledExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // After these two calls, console output goes through print streams backed by this
        // instance's queue handlers.
        System.setOut(new SystemOutLoggingPrintStream(systemOutLogQueueHandler));
        System.setErr(new SystemErrLoggingPrintStream(systemErrLogQueueHandler));

        if (HC_OS.isWindows()) {

            // Loads kernel32 with Unicode options, so SetDllDirectoryW receives Java strings as
            // wide characters.
            final UMKernel32 lib = Native.load("kernel32", UMKernel32.class, W32APIOptions.UNICODE_OPTIONS);

            String dir = null;

            if ((dir = System.getProperty("java.library.path")) != null) {

                dir = new File(dir).getAbsolutePath();

                logger.info("Setting DLL directory to " + dir);

                // Adds the library path to the Windows search order for DLLs that are loaded later
                // by name; the boolean result is only logged.
                boolean succ = lib.SetDllDirectoryW(dir);

                logger.info("succ=" + succ);
            }
        }

        // The audio engine gets the same forward-slash directory.
        AudioEngineProvider.getEngine().setLogDirectory(logDirS);

        // ---- print system / version infos to log
        final UMLogObject logObject = new UMLogObject();

        // The system summary goes to the log as one INFO record: values from UMLogObject first,
        // then the build, branch, commit and test-version fields.
        final StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("-----------------------------");
        sb.append("\n");
        sb.append("--------System Data----------");
        sb.append("\n");
        sb.append("-----------------------------");
        sb.append("\n");
        logObject.asValues(sb);
        sb.append("\n");
        sb.append("Build Version:");
        sb.append("\n");

        AppVersionInfo appInfo = AppVersionInfo.getInstance();
        sb.append(String.format("%s %s (%s) %s", appInfo.appName, appInfo.appVersion, appInfo.buildId, appInfo.buildType));
        sb.append("\n");
        sb.append("Branch Name:");
        sb.append("\n");
        sb.append(AppVersionInfo.getInstance().branch);
        sb.append("\n");
        sb.append("Commit Date:");
        sb.append("\n");
        sb.append(AppVersionInfo.getInstance().commitDate);
        sb.append("\n");
        sb.append("Commit Hash:");
        sb.append("\n");
        sb.append(AppVersionInfo.getInstance().commitId);
        sb.append("\n");
        sb.append("Tv:");
        sb.append("\n");
        sb.append(AppVersionInfo.getInstance().testVersion);
        sb.append("\n");
        sb.append("-----------------------------");
        sb.append("\n");

        logger.info(sb.toString());
    }

    /**
     * Sucht in den UltraMix Debug-Log Logfiles nach Exceptions
     *
     * @param forceSynchronous Scan im aufrufenden Thread statt in einem eigenen Thread ausführen
     */
    public void checkIfExceptionsOccured(final boolean forceSynchronous) {

        // Log-Scan läuft in einem eigenen Thread, außer bei forceSynchronous.
        Runnable scanTask = () -> {
            File logFile = null;

            // There is nothing to scan when the log is absent.
            if (!(logFile = new File(getUMDebugLogfile())).exists()) {
                return;
            }

            boolean exceptionFound = false;

            try (BufferedReader reader = new BufferedReader(new FileReader(logFile))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // A line counts if it contains Exception but not InterruptedException.
                    // java.io.IOException: x counts, java.lang.InterruptedException: sleep does
                    // not, and a line that mentions both is skipped. The first match ends the
                    // scan.
                    if (line.contains("Exception") && !line.contains("InterruptedException")) {
                        exceptionFound = true;
                        break;
                    }
                }
            } catch (IOException e) {
                // A read error ends the scan, but a match found before the error still opens the
                // dialog.
                logger.log(Level.WARNING, "Fehler beim Log-Scan", e);
            }

            if (exceptionFound) {
                // The dialog is queued on the Swing event thread because the scan may be running
                // on the UM-LogScanner thread.
                SwingUtilities.invokeLater(() -> {
                    showErrorDialog(null);
                });
            }
        };

        // With true, the scan finishes and any dialog is queued before this method returns;
        // otherwise the method returns at once.
        if (forceSynchronous) {
            scanTask.run();
        } else {
            new Thread(scanTask, "UM-LogScanner").start();
        }
    }

    private void showErrorDialog(final String logContent) {
        // Title and message text come from message keys.
        String title = UMSwingFactory_HC.getInstance().createMessageNew("debug/debugdialog/title");
        String msg = UMSwingFactory_HC.getInstance().createMessageNew("debug/debugdialog/message");

        int showConfirmDialog = -1;

        // Only a YES answer leads to sending; NO or closing the dialog returns without doing
        // anything.
        if ((showConfirmDialog = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE)) == JOptionPane.YES_OPTION) {

            String fullLog = logContent == null ? readUMLog() : logContent;

            sendLogfiles();
        }
    }

    public boolean sendLogfiles() {
        return sendLogfiles(null);
    }

    /**
     * Posts one form body and returns true only on HTTP 200; a bad URL or any IOException yields
     * false.
     */
    public boolean sendLogfiles(String userEMail) {

        boolean succ = false;

        UMLogObject logObject = new UMLogObject();

        // Set before getCurrentRunningTime is read below for the runtime field.
        logObject.setStartupTime(StartSolvato.startuptime);

        StringBuffer sb = new StringBuffer();
        sb.append("username=").append(logObject.getUserName());
        sb.append("&useremail=").append(userEMail);
        sb.append("&runtime=").append(logObject.getCurrentRunningTime());
        sb.append("&pidfile=").append("?");
        // The log text is URL-encoded because it holds newlines, spaces and & characters that
        // would otherwise break up the form fields.
        sb.append("&umlog=").append(URLEncoder.encode(readUMLog()));
        sb.append("&licence=").append(logObject.getUMLicence());

        String parameters = sb.toString();

        URL url = null;

        try {
            // If the decrypted string is not a valid URL, the error is logged and url stays null,
            // so nothing is sent.
            url = new URL(UMS.getInstance().decrypt(errorReportingURL));
        } catch (MalformedURLException e) {
            logger.log(Level.WARNING, "", e);
        }

        if (url != null) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("POST");

                urlConnection.setDefaultUseCaches(false);

                urlConnection.setUseCaches(false);

                urlConnection.setDoOutput(true);

                urlConnection.setDoInput(true);

                // parameters.length() counts chars, and writeBytes below writes one byte per char
                // (its low 8 bits), so this header matches the number of bytes sent.
                urlConnection.setRequestProperty("Content-Length", String.valueOf(parameters.length()));

                urlConnection.connect();

                DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());

                printout.writeBytes(parameters);

                printout.flush();

                printout.close();

                int responseCode = -1;

                // getResponseCode waits for the server's reply; any status other than 200 is
                // logged and leaves succ false.
                if ((responseCode = urlConnection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                    logger.info("Bugreport successfully send!");
                    succ = true;
                } else {
                    logger.warning("Couldn't send bugreport. ResponseCode = " + responseCode);
                }

                urlConnection.disconnect();
            } catch (IOException e) {
                // Senden fehlgeschlagen, succ bleibt false
            }
        }
        return succ;
    }
}
