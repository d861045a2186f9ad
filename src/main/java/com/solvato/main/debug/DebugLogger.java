/*
 * Sets up java.util.logging for the application through a lazily created singleton. initLogging
 * loads a logging configuration from the classpath, creates the "um" logger at Level.ALL, gives
 * the API a "com.bley" logger and writes a block of system data gathered by SystemInfo. The two
 * static path methods build log file names under the application home directory and do not depend
 * on initLogging.
 */
package com.solvato.main.debug;

import com.bley.internal.APILogger;
import com.solvato.preferences.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/** Implementation of the loggermanager
 */
public final class DebugLogger {

	private static DebugLogger instance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the constructor does
	 * nothing, so logging stays unconfigured until initLogging is called.
	 */
	public static synchronized DebugLogger getInstance() {
    
		if (instance == null) {
			instance = new DebugLogger();
		}

		return instance;
	}
	
	private DebugLogger() {
	}  // end constr()
	
	public final void initLogging() {
//      configure Logger
		final InputStream is = getClass().getResourceAsStream("/res/system/loggerconf.ini");

		try {
			// An IOException here is only printed, and the logger setup below still runs.
			LogManager.getLogManager().readConfiguration(is);
		} catch (final IOException e) {    
			e.printStackTrace();
		}

		logger = Logger.getLogger("um");
		// Level.ALL overrides any level the configuration gave "um", so the logger accepts every
		// record.
		logger.setLevel(Level.ALL);
		LogManager.getLogManager().addLogger(logger);
		
//      give the API its own logger
		APILogger.logger = Logger.getLogger("com.bley");
		
      // The SystemInfo constructor queries preferences, the player manager and the licence check,
      // so they must be usable when this runs.
      final SystemInfo infoLoader = new SystemInfo();
      logger.info("--------System Data----------");
      logger.info("OS="+infoLoader.getOsName());
      logger.info("JVM="+infoLoader.getJavaVersion());
      logger.info("UM-Version="+infoLoader.getUmVersion());
      logger.info("AudioEngine="+infoLoader.getAudioEngine());
      logger.info("Licence="+infoLoader.getLicence());
      logger.info("Locale="+infoLoader.getLanguage2());
      logger.info("TotalMem="+infoLoader.getTotalMemory());
      logger.info("MaxMem="+infoLoader.getMaxMemory());
      logger.info("FreeMem="+infoLoader.getFreeMemory());
      logger.info("-----------------------------");
	}
	
	/**
	 * Static and null until initLogging assigns it.
	 */
	private static Logger logger;
   
	/** @return the path to the errorlogfile */
	public static String getErrorLogPath() {
      
		// Example: with the home dir /home/u and '/' as separator, this yields /home/u/umerr.txt.
		return AppPreferences.getAppHomeDir()
                       .concat(File.separator)
                       .concat("umerr.txt");
	}  // end getErrorLogPath()
	
	/** @return the path to the logfile */
	public static String getLogPath() {
      
		return AppPreferences.getAppHomeDir()
                       .concat(File.separator)
                       .concat("umlog.txt");
	}  // end getLogPath()

}  // end class
