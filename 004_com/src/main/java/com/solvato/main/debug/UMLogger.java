/*
 * Sets up application-wide java.util.logging and offers helpers around the main log file.
 * initLogging is the entry point: it backs up the existing log through copyLogfiles and
 * createBakFile, loads a logging configuration from the classpath, sends library warnings to a
 * separate ID3 log, and redirects uncaught exceptions and System.out/System.err into the logger.
 * The static logger field is set only there, so the methods that log through it depend on
 * initLogging having run. checkIfExceptionsOccured and sendLogfiles later read the whole log back
 * with readUMLog and, if the user agrees, post it over HTTP.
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
import com.solvato.util.HC_OS;
import com.solvato.util.UMKernel32;
import com.solvato.util.UMS;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import model.PlayerNative;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;

public class UMLogger  {

	/**
	 * Assigned only in initLogging and shared by every method here, including the static ones and
	 * the handlers installed on System.out, System.err and uncaught exceptions.
	 */
	private static Logger logger;
	
	// Log levels
	// SEVERE (highest value)
	// WARNING
	// INFO
	// CONFIG
	// FINE
	// FINER
	// FINEST (lowest value)

	/**
	 * @see UMLogger#createBakFile(String)
	 */
	private static final int NO_LOGFILE_BACKUPS = 5;

	public static final String LOGGING_LOGFILE_NAME = "log.txt";

	public static final String ID3_TAGGING_LOGFILE_NAME = "id3tagginglog.txt";
	
    /**
     * Held in encoded form; sendLogfiles passes it through UMS decrypt before building the URL, so
     * it is never used directly as an address.
     */
    public static String errorReportingURL = "Ql63UnguOJndrOK3YFNb1IlYIVuRyZogZWRmajvMxg33Bq9VtT4d4RZmclKgivgBvashbTwsAXydhUN9Y6eDfQjPYvy1C0AM";

    
	private static UMLogger instance;
	
	private UMLogger() {}
	
	/**
	 * Lazy singleton, synchronized so that concurrent first calls create only one instance. The
	 * instance has no state of its own, because all logging state lives in static fields.
	 */
	public synchronized static UMLogger getInstance() {
		
		if (instance == null) {
			instance = new UMLogger();
		}
		return instance;
	}
	
	/**
	 * Backs up the current log file to a numbered .bak file in the log files directory.
	 */
	public static void copyLogfiles() {
		
		String logFileName = getUMDebugLogfile();
		
		File logFile = new File(logFileName);
		
		// On a first run no log file exists yet, so nothing is backed up.
		if (logFile.exists()) {
			
			//Backup old UM log file
			long lastModfied = logFile.lastModified();
			
			// The timestamp is read before copying because createBakFile chooses which backup to
			// reuse by comparing lastModified values, and restoring the time keeps that order tied
			// to when each log was written.
			File logBakFile = createBakFile(logFileName);
			
			FileOperations_HC.copyFile(logFile, logBakFile);
			
			// give the bakFile the same timeStamp as the log file
			logBakFile.setLastModified(lastModfied);
			
		}
	}
	

	/**
	 * Returns all files in the log files directory whose name starts with the log file name.
	 * @return the log file and its backups
	 */
	public static File[] getLogfiles() {
		
		FileFilter ff = new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				
				String filename = pathname.getName();
					
				// The name must begin with the full string log.txt, so log.txt and names extending
				// it match, while a name such as log.bak0.txt does not.
				if (pathname.isFile() && filename.startsWith(LOGGING_LOGFILE_NAME)) {
					
					return true;
				}
				
				return false;
			}
		};
		
		// listFiles returns null if the directory does not exist or cannot be read.
		return new File(SystemPreferences.getInstance().getLogfilesDirectory()).listFiles(ff);
	}
	
	/**
	 * Returns the file the given log file is to be backed up to.
	 * @param filename the log file path
	 * @return the backup file
	 */
	private static File createBakFile(String filename) {
		
			File dir = new File(SystemPreferences.getInstance().getLogfilesDirectory());
			
			File latestFile = new File(filename);
			
			// For .../log.txt the base name is log, giving the pattern log\.bak\d+\.txt, which
			// matches log.bak0.txt, log.bak12.txt and so on.
			String backupRegex = FilenameUtils.getBaseName(filename) + "\\.bak\\d+\\.txt";
			
			FileFilter fileFilter = new RegexFileFilter(backupRegex);
		
			File files[] = dir.listFiles(fileFilter);
	
			// if the maximum number of backups exists, reuse the oldest one
			if (files.length >= NO_LOGFILE_BACKUPS) {
	
				// The search starts from the current log's timestamp and keeps any backup older
				// than it, so it ends on the backup with the smallest lastModified. copyLogfiles
				// then overwrites that file.
				for (File f : files) {
		
					if (f.lastModified() < latestFile.lastModified()) {
		
						latestFile = f;
					}
				}
				return latestFile;
			}
			
			// find the first unused backup index
			File bakFile = null;
			int i = 0;
			// Example: with log.bak0.txt and log.bak1.txt present and fewer than five matches, the
			// loop tries index 0, then index 1, and returns log.bak2.txt.
			while (bakFile == null || bakFile.exists()) {
		
				bakFile = new File(filename.replace(".txt", ".bak" + i + ".txt"));
			
				i++;
				// i has already been incremented here, so this check trips after log.bak5.txt has
				// been built, which is the sixth name tried.
				if (i > NO_LOGFILE_BACKUPS) {

					// no free index left: replace this backup
					bakFile.delete();
			
					break;
				}
			}
		
			return bakFile;
	}


	/**
	 * Returns the UM logfile absolute path.
	 * @return
	 */
	public static String getUMDebugLogfile() {
		
		String filename = SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + LOGGING_LOGFILE_NAME;
		
		return filename;
	}
	
	
	/**
	 * Read UM log file and put into String.
	 */
	public static String readUMLog() {
		
		StringBuffer out = new StringBuffer();
		BufferedReader in = null;
		
		File umlogFile = new File(getUMDebugLogfile());
		
		// A missing log yields an empty string, which checkIfExceptionsOccured treats as a log
		// with no exceptions.
		if (!umlogFile.exists()) {
			return "";
		}
		
		try {
			
			in = new BufferedReader(new FileReader(umlogFile));
		    String line;
		    
			// Each line is prefixed with a newline, so the result begins with one and every line
			// terminator becomes \n.
			while ((line = in.readLine()) != null) {
				
				out.append("\n");
				out.append(line);
			}
			
		} catch (IOException e) {

			// Logs through the static logger, so initLogging must have run first.
			logger.log(Level.WARNING, "", e);

			e.printStackTrace();
			
		} finally {
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);

					e.printStackTrace();
				}
			}
		}
		
		return out.toString();
		
	}
	
	
	/**
	 * Call this once at startup. Its steps run in a fixed order: the backup comes before the
	 * configuration is read, and logger is assigned partway through, after which the later steps
	 * use it.
	 */
	public void initLogging() {
		
		// before the logging will be configured a backup of the log files will be made
		copyLogfiles();

		String logDirS = SystemPreferences.getInstance().getLogfilesDirectory();

		// Backslashes would be read as escapes when the configuration is parsed
		logDirS = logDirS.replaceAll("\\\\", "/");

		//---------------------------
		
		String loggingConfigFileDefault = "loggerconf_default.ini";
		
		// A system property can name a different configuration file. Either way the file is loaded
		// from /res/system/ on the classpath, not from disk.
		String loggingConfigFile = System.getProperty("solvato.logging.config.file");
		if (loggingConfigFile == null)
			loggingConfigFile = loggingConfigFileDefault;
		
		try {
			String propsStr = IOUtils.toString(getClass().getResourceAsStream("/res/system/" + loggingConfigFile),"UTF-8");
			// Every {appPrefsDir} placeholder in the configuration text is replaced by the log
			// directory, so file paths in the configuration point there.
			propsStr = propsStr.replace("{appPrefsDir}", logDirS);
			LogManager.getLogManager().readConfiguration(IOUtils.toInputStream(propsStr, "UTF-8"));
		} catch (Exception e1) {
			// A failed load is only printed to the console, and setup continues.
			e1.printStackTrace();
		}
		
		
		//---------------------------

		logger = Logger.getLogger(getClass().getName());
		
		// Log jaudiotagger warnings and errors to a separate ID3 tagging log file.
		Logger loggerJAudioTagger = Logger.getLogger("org.jaudiotagger");
		// Only WARNING and above from the org.jaudiotagger logger tree are kept, and the handler
		// below uses the same threshold.
		loggerJAudioTagger.setLevel(Level.WARNING);
		
		FileHandler fh = null;
		
		File id3LoggingTxtFile = new File(logDirS, ID3_TAGGING_LOGFILE_NAME);
		// FileHandler claims its target through a .lck file beside it. A stale lock could make the
		// handler choose a different file name.
		File id3LoggingTxtLckFile = new File(logDirS, ID3_TAGGING_LOGFILE_NAME + ".lck");
		
		// Delete a lock file left over from a previous run
		if (id3LoggingTxtLckFile.exists()) {
			
			try {
				
				FileUtils.forceDelete(id3LoggingTxtLckFile);
				
			} catch (IOException e1) {

				logger.log(Level.WARNING, "", e1);

			}
		}

		try {
			
			// The limit is 1,000,000 bytes with a count of 1, so when the limit is reached the
			// single file is started over instead of rotating into numbered files.
			fh = new FileHandler(id3LoggingTxtFile.getAbsolutePath(), 1000000, 1);
			
			fh.setLevel(Level.WARNING);
			
			// The handler is added to the library logger, which by default also passes its records
			// on to the parent handlers.
			loggerJAudioTagger.addHandler(fh);
	           
			
		} catch (Exception e) {
			
			logger.log(Level.WARNING, "", e);
			
		} 
		

		
		//Logging unhandled exceptions of all threads
		Thread.UncaughtExceptionHandler h = new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				
				logger.log(Level.WARNING, "Unhandeled Exception", e);
				
			}
		};
		// Applies to every thread that has no handler of its own, logging the throwable at WARNING
		// in place of the default stack trace on stderr.
		Thread.setDefaultUncaughtExceptionHandler(h);
		
		
		// Save all System.out and System.err messages to the log file
		System.setOut(new PrintStream(System.out){

		    // Only print(String) is overridden. PrintStream subclasses route println(String)
		    // through it, so println text reaches the logger, while other overloads such as
		    // print(int) still write to the wrapped original stream.
		    public void print(String s) {
		    	logger.info(s);
		    }
		});


		System.setErr(new PrintStream(System.err){

		    public void print(String s) {
		    	// Error text is logged at WARNING and then printed through the replaced
		    	// System.out, so it is also logged at INFO.
		    	logger.warning(s);
		    	System.out.println(s);
		    }
		});
		
		// Set the DLL search directory to java.library.path so the native libraries can be found
		if (HC_OS.isWindows()) {
			// kernel32 is loaded through JNA with the Unicode options, which match the
			// wide-character SetDllDirectoryW call.
			UMKernel32 lib = (UMKernel32) Native.loadLibrary("kernel32", UMKernel32.class, W32APIOptions.UNICODE_OPTIONS);
			String dir = System.getProperty("java.library.path");
	    	if(dir != null){
		    	// Making the path absolute resolves a relative java.library.path against the
		    	// working directory.
		    	dir = (new File(dir)).getAbsolutePath();
		    	logger.info("Setting DLL directory to "+dir);
		    	// The result is only logged, so a failure does not stop startup.
		    	boolean succ = lib.SetDllDirectoryW(dir);
		    	logger.info("succ="+succ);
	    	}
		}
		
		
		//native
		PlayerNative.setDumpFolder(logDirS);
		
    	
    	// A snapshot of system data is written at INFO between marker lines, so each log begins
    	// with the environment it came from.
    	UMLogObject logObject = new UMLogObject();
    	
    	logger.info("--------System Data----------");
    	StringBuffer sb = new StringBuffer();
		logObject.appendSystemData(sb);
		logger.info(sb.toString());
		logger.info("-----------------------------");
		
		Properties umVersions = new Properties();
		
		try {
			// If this throws an IOException the properties stay empty, and both values below are
			// logged as ?.
			umVersions.load(getClass().getResourceAsStream("/res/system/um-versions.properties"));
		} catch (IOException e) {

			logger.log(Level.WARNING, "", e);
			
		}
		
		String buildNumber = umVersions.getProperty("build.number");
		String svnVersion = umVersions.getProperty("svn.version");
		
		
		if(buildNumber != null){
			
			buildNumber = buildNumber.trim();
			
			logger.info("Build Number: "+ buildNumber );
			
		} else {

			logger.info("Build Number: ?");
		
		}
		
		if(svnVersion != null){
			
			svnVersion = svnVersion.trim();
			
			logger.info("SVN Version: "+ svnVersion );
			
		} else {
			
			logger.info("SVN Version: ?" );
		}
		
	}
	
	/**
	 * Works on the text of the current log file, where any occurrence of Exception counts,
	 * including one inside a logged message.
	 */
	public void checkIfExceptionsOccured() {
		
		final String umLogTxt = UMLogger.readUMLog();

		if (umLogTxt.contains("Exception")) {
			
			String title = UMSwingFactory_HC.getInstance().createMessageNew("debug/debugdialog/title");
			String msg = UMSwingFactory_HC.getInstance().createMessageNew("debug/debugdialog/message");
			
			int retV = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
			
			// Only an explicit Yes starts the upload; No or closing the dialog does nothing.
			if(retV == JOptionPane.YES_OPTION){
				
				// The upload runs on its own thread, which sets a wait cursor on the main window,
				// sends the log, restores the cursor and shows a success or failure message.
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						SolvaTo_GUI.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						
						boolean succ = sendLogfiles();
						
						SolvaTo_GUI.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						
						if(succ){
							String title = UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogSucc,title");
							String msg = UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogSucc,message");
							
							MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.INFORMATION_MESSAGE);
							
						}else{
							String title = UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogNotSucc,title");
							String msg = UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogNotSucc,message");
							
							MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.INFORMATION_MESSAGE);
						}
						
					}
				});
				
				t.start();
				
				try {
					// The caller waits at most 30 seconds and then returns, while the upload
					// thread may still be running.
					t.join(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	public boolean sendLogfiles(){
		// Appending null writes the text null into the useremail field.
		return sendLogfiles(null);
	}

	/**
	 * Sends the log file together with user and licence data to the error reporting system.
	 * @return true if the server answered with HTTP 200
	 */
	public boolean sendLogfiles(String userEMail){

		boolean succ = false;
		
		UMLogObject logObject = new UMLogObject();
		logObject.setStartTime(StartSolvato.startuptime);
		
		StringBuffer sb = new StringBuffer();
		// The body uses the form layout key=value&...; only the log text is URL-encoded, and the
		// other values are appended as they are.
		sb.append("username=").append(logObject.getUserName());
		sb.append("&useremail=").append(userEMail);
		sb.append("&runtime=").append(logObject.getRuntime());
		sb.append("&pidfile=").append("?");
		sb.append("&umlog=").append(URLEncoder.encode(UMLogger.readUMLog()));
		sb.append("&licence=").append(logObject.getLicence());
		
		// create the parameter strings  
		final String parameters = sb.toString();


		java.net.URL url = null;

		try {
			// A malformed result is logged and leaves url null, so nothing is sent and false is
			// returned.
			url = new URL(UMS.getInstance().decrypt(UMLogger.errorReportingURL));
		} catch (MalformedURLException e) {

			logger.log(Level.WARNING, "", e);
			
		}

		if(url != null){

			HttpURLConnection urlConnection;
			try {
				
				// Any IOException from opening, sending or reading the response is caught without
				// logging and leaves the result false.
				urlConnection = (HttpURLConnection) url.openConnection();
				
				try {
					
					urlConnection.setRequestMethod("POST");
					
					urlConnection.setDefaultUseCaches(false);
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					// The length is the character count, and writeBytes writes one byte per char
					// (its low 8 bits), so the number of bytes sent matches it.
					urlConnection.setRequestProperty("Content-Length", String.valueOf(parameters.length()));

					urlConnection.connect();

					DataOutputStream printout = new DataOutputStream( urlConnection.getOutputStream() );
					printout.writeBytes( parameters );
					printout.flush();
					printout.close();

					// Reading the response code completes the request. Only HTTP 200 counts as
					// success; any other code is logged.
					int responseCode = urlConnection.getResponseCode();

					if(responseCode == HttpURLConnection.HTTP_OK){

						logger.info("Bugreport successfully send!");
						succ = true;

					} else {
						
						logger.warning("Couldn't send bugreport. ResponseCode = "+ responseCode);
						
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
