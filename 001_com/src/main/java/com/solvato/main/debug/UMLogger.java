/*
 * Sets up java.util.logging for the application and manages the log files around it. initLogging
 * backs up the previous log.txt and loads a logging configuration from the JAR with the log
 * directory filled in. It then attaches a size-limited file handler for jaudiotagger, routes
 * uncaught exceptions and System.out/err into the logger, and writes system data and build
 * information. The static logger is assigned only by initLogging, and readUMLog, sendLogfiles and
 * the handlers log through it. checkIfExceptionsOccured later reads the log and can post it over
 * HTTP with sendLogfiles.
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

public class UMLogger {
	
	public static final String LOGGING_LOGFILE_NAME="log.txt";
	public static final String ID3_TAGGING_LOGFILE_NAME="id3tagginglog.txt";
	
	/**
	 * Maximum number of log.bakN.txt copies kept beside log.txt.
	 */
	private static final int NO_LOGFILE_BACKUPS=5;
	
	//encrypted
	public static String errorReportingURL="Ql63UnguOJndrOK3YFNb1IlYIVuRyZogZWRmajvMxg33Bq9VtT4d4RZmclKgivgBvashbTwsAXydhUN9Y6eDfQjPYvy1C0AM";
	
	private static UMLogger instance;
	private static Logger logger;
	
	private UMLogger(){
		
	}
	
	public synchronized static UMLogger getInstance(){
		if(instance==null) instance=new UMLogger();
		return instance;
	}
	
	/**
	 * Copies log.txt to a backup chosen by createBakFile and gives the copy the original
	 * modification time. That way the oldest-backup search in createBakFile compares the times the
	 * logs were last written.
	 */
	public static void copyLogfiles(){
		
		String logFileName=getUMDebugLogfile();
		
		File logFile=new File(logFileName);
		if(logFile.exists()){
			long lastModfied=logFile.lastModified();
			File logBakFile=createBakFile(logFileName);
			FileOperations_HC.copyFile(logFile,logBakFile);
			logBakFile.setLastModified(lastModfied);
		}
	}
	
	/**
	 * Lists files in the log directory whose names start with log.txt, so log.txt matches but
	 * log.bak0.txt does not. listFiles yields null if the directory cannot be read.
	 */
	public static File[] getLogfiles() {
		FileFilter ff=new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String filename=pathname.getName();
				if(pathname.isFile() && (filename.startsWith(LOGGING_LOGFILE_NAME))) return true;
				return false;
			}
		};
		return new java.io.File(SystemPreferences.getInstance().getLogfilesDirectory()).listFiles(ff);
	}
	
	/**
	 * Picks the backup target for filename. When fewer than NO_LOGFILE_BACKUPS matching backups
	 * exist, it returns the first unused name, for example log.bak2.txt when log.bak0.txt and
	 * log.bak1.txt exist. Otherwise it returns an existing file to be overwritten.
	 */
	private static File createBakFile(String filename){
		File dir=new File(SystemPreferences.getInstance().getLogfilesDirectory());
		File latestFile=new File(filename);
		
		// The regex is built from the base name, so for log.txt it matches log.bak0.txt,
		// log.bak12.txt and so on.
		String s=FilenameUtils.getBaseName(filename)+"\\.bak\\d+\\.txt";
		FileFilter fileFilter=new RegexFileFilter(s);
		File files[]=dir.listFiles(fileFilter);
		
		//All backups exist: reuse the oldest one
		if(files.length>=NO_LOGFILE_BACKUPS){
			// Starting from the current log's time, keeps whichever backup has the earliest
			// modification time.
			for(File f:files){
				if(f.lastModified()<latestFile.lastModified()) latestFile=f;
			}			
			return latestFile;
		}
		
		int i=0; File file=null;
		while(file==null || file.exists()){
			file=new File(filename.replace(".txt", ".bak"+i+".txt"));
			// When the counter passes NO_LOGFILE_BACKUPS, the last candidate, log.bak5.txt, is
			// deleted and returned so the copy recreates it.
			if(++i>NO_LOGFILE_BACKUPS){
				file.delete();
				break;
			}
		}
		
		return file;
	}
	
	public static String getUMDebugLogfile(){
		String filename=SystemPreferences.getInstance().getLogfilesDirectory()+File.separator+LOGGING_LOGFILE_NAME;
		return filename;
	}
	
	/**
	 * Returns "" when the log file does not exist. Otherwise every line is preceded by a newline,
	 * so the result starts with one. On a read error the error is logged and whatever was read so
	 * far is returned.
	 */
	public static String readUMLog(){	
		StringBuffer out=new StringBuffer();
		BufferedReader in=null;
		File umlogFile=new File(UMLogger.getUMDebugLogfile());
		if(!umlogFile.exists()) return "";
		try{			
			in=new BufferedReader(new FileReader(umlogFile));
			String line;
			while((line=in.readLine())!=null){
				out.append("\n");
				out.append(line);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING,"", e);
			e.printStackTrace();
		} finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					logger.log(Level.WARNING,"", e);
					e.printStackTrace();
				}
			}
		}
		
		return out.toString();
	}
	
	public void initLogging() {
		
		// Preparing Log Files
		copyLogfiles();
		
		String logDirS = SystemPreferences.getInstance().getLogfilesDirectory();
		// The path is inserted into properties text, where backslash is an escape character, so
		// Windows separators become forward slashes first.
		logDirS = logDirS.replaceAll("\\\\", "/");
		
		String loggingConfigFileDefault="loggerconf_default.ini";
		String loggingConfigFile=System.getProperty("solvato.logging.config.file");
		if(loggingConfigFile==null){
			loggingConfigFile=loggingConfigFileDefault;
		}
		
		//The properties file is situated in the JAR and has to be configured dynamically, so it is read as a string first
		//and the FileHandler target directory placeholder is replaced
		
		try {			
			String propsStr=IOUtils.toString(this.getClass().getResourceAsStream("/res/system/"+loggingConfigFile), "UTF-8");
			propsStr=propsStr.replace("{appPrefsDir}", logDirS);
			LogManager.getLogManager().readConfiguration(IOUtils.toInputStream(propsStr, "UTF-8"));
		} catch (Exception e){
			e.printStackTrace();
		}
		
		logger=Logger.getLogger(this.getClass().getName());
		
		Logger loggerJAudioTagger = java.util.logging.Logger.getLogger("org.jaudiotagger");
		loggerJAudioTagger.setLevel(Level.WARNING);
		
		FileHandler fh=null;
		File id3LoggingTxtFile=new File(logDirS, UMLogger.ID3_TAGGING_LOGFILE_NAME);
		File id3LoggingTxtLckFile=new File(logDirS, UMLogger.ID3_TAGGING_LOGFILE_NAME+".lck");
		// A lock file left from an earlier run is removed so the FileHandler can take this file
		// name.
		if(id3LoggingTxtLckFile.exists()){
			try {
				FileUtils.forceDelete(id3LoggingTxtLckFile);
			} catch (IOException e) {
				logger.log(Level.WARNING,"", e);
			}
		}
		try{
			// Uses one file capped near 1,000,000 bytes with a count of 1, so the file is
			// restarted rather than rotated into numbered files.
			fh = new FileHandler(id3LoggingTxtFile.getAbsolutePath(), 1000000, 1); // 1 Mb Max
			fh.setLevel(Level.WARNING);
			loggerJAudioTagger.addHandler(fh);
		} catch (Exception e) {
			logger.log(Level.WARNING,"", e);
		}
		
		Thread.UncaughtExceptionHandler h=new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				logger.log(Level.WARNING, "Unhandeled Exception: "+e);
				// Stack traces are printed only when the parent logger's level is ALL. They go to
				// System.err, which the redirection below sends into the logger.
				if(logger.getParent().getLevel()==Level.ALL){
					logger.log(Level.SEVERE, "///// Stacktrace Begin ////");
					e.printStackTrace();
					logger.log(Level.SEVERE, "///// Stacktrace End ////");
				}
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(h);
		
		// Only print(String) is overridden, and those strings go to the logger at INFO instead of
		// the console stream.
		System.setOut(new PrintStream(System.out) {

			@Override
			public void print(String s) {
				logger.info(s);
			}

		});
		System.setErr(new PrintStream(System.err) {

			@Override
			public void print(String s) {
				logger.warning(s);
				// Error text is logged at WARNING and also echoed through System.out, which by now
				// is the redirected stream.
				System.out.println(s);	
			}

		});
		
		if(HC_OS.isWindows()){
			// On Windows, the java.library.path value is passed to kernel32's SetDllDirectoryW so
			// native DLLs are also searched for there; the result is only logged.
			UMKernel32 lib=(UMKernel32)Native.loadLibrary("kernel32",UMKernel32.class, W32APIOptions.UNICODE_OPTIONS);	
			String dir=System.getProperty("java.library.path");
			if(dir!=null){
				dir=new File(dir).getAbsolutePath();
				logger.info("Setting DLL directory to "+dir);
				boolean succ=lib.SetDllDirectoryW(dir);
				logger.info("succ="+succ);
			}
			
		}
		
		PlayerNative.setDumpFolder(logDirS);
			
		UMLogObject logObject=new UMLogObject();
		logger.info("--------System Data----------");
		StringBuffer sb=new StringBuffer();
		logObject.appendTextParameters(sb);
		logger.info(sb.toString());
		logger.info("-----------------------------");
		
		Properties umVersions=new Properties();
		try {
			umVersions.load(this.getClass().getResourceAsStream("/res/system/um-versions.properties"));
		} catch (IOException e) {
			logger.log(Level.WARNING,"", e);
		}
		String buildNumber=umVersions.getProperty("build.number");
		String svnVersion=umVersions.getProperty("svn.version");
		if(buildNumber!=null){
			buildNumber=buildNumber.trim();
			logger.info("Build Number: "+buildNumber);
		} else {
			logger.info("Build Number: ?");
		}
		if(svnVersion!=null){
			svnVersion=svnVersion.trim();
			logger.info("SVN Version: " + svnVersion);
		} else {
			logger.info("SVN Version: ?");
		}
		
	}

	/**
	 * Scans the whole current log for the text "Exception" and, if found, asks the user whether to
	 * send it. On yes, a separate thread shows a wait cursor, calls sendLogfiles and reports the
	 * outcome in a dialog. The caller waits up to 30,000 ms for that thread; after that the call
	 * returns while the thread keeps running.
	 */
	public void checkIfExceptionsOccured() {
		final String umLogTxt=UMLogger.readUMLog();
		if(umLogTxt.contains("Exception")){
			String title=UMSwingFactory_HC.getInstance().createMessageNew("debug/debugdialog/title");
			String msg=UMSwingFactory_HC.getInstance().createMessageNew("debug/debugdialog/message");
			int retV=MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
			if(retV==JOptionPane.YES_OPTION){
				Thread t=new Thread(new Runnable() {
					
					@Override
					public void run() {
						SolvaTo_GUI.getInstance().setCursor(new Cursor(Cursor.WAIT_CURSOR));
						boolean succ=sendLogfiles();
						SolvaTo_GUI.getInstance().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						if(succ){
							String title=UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogSucc,title");
							String msg=UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogSucc,message");
							MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.INFORMATION_MESSAGE);
						} else {
							String title=UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogNotSucc,title");
							String msg=UMSwingFactory_HC.getInstance().createMessage("debug,debugdialogNotSucc,message");
							MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.INFORMATION_MESSAGE);
						}
					}
				});
				t.start();
				try {
					t.join(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends the report without an email. StringBuffer.append turns the null into the text null in
	 * the useremail field.
	 */
	public boolean sendLogfiles(){
		return sendLogfiles(null);
	}

	/**
	 * Sends the log to the error reporting server.
	 * 
	 * @return true if the report was sent successfully, otherwise false
	 */
	public boolean sendLogfiles(String userEMail) {
		boolean succ=false;

		UMLogObject logObject=new UMLogObject();
		logObject.setStartupTime(StartSolvato.startuptime);
		
		// Builds a form-encoded body in which only the log text is URL-encoded, and pidfile is
		// always ?.
		StringBuffer sb=new StringBuffer();
		sb.append("username=").append(logObject.getUserName());
		sb.append("&useremail=").append(userEMail);
		sb.append("&runtime=").append(logObject.getRuntimeText());
		sb.append("&pidfile=").append("?");
		sb.append("&umlog=").append(URLEncoder.encode(readUMLog()));
		sb.append("&licence=").append(logObject.getUmLicence());

		String parameters=sb.toString();
		URL url = null;
		
		try {
			// The stored address is passed through UMS decrypt before use. A malformed result
			// leaves url null, and the method returns false.
			url=new URL(UMS.getInstance().decrypt(errorReportingURL));
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING,"", e);
		}
		if(url!=null){
			try {
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					try {
						urlConnection.setRequestMethod("POST");
						urlConnection.setDefaultUseCaches(false);
						urlConnection.setUseCaches(false);
						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
	
						// writeBytes sends the low byte of each char, so the char count of
						// parameters equals the number of bytes written.
						urlConnection.setRequestProperty("Content-Length", String.valueOf(parameters.length()));
						
						urlConnection.connect();
						
						DataOutputStream printout=new DataOutputStream(urlConnection.getOutputStream());
						printout.writeBytes(parameters);
						printout.flush();
						printout.close();
						
						int responseCode=urlConnection.getResponseCode();
						// Only status 200 counts as success. Any IOException while connecting,
						// writing or reading the status leaves the result false.
						if(responseCode==200){
							logger.info("Bugreport successfully send!");
							succ=true;
						} else {
							logger.warning("Couldn't send bugreport. ResponseCode = "+responseCode);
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
