/*
 * Reads the edition flag from a properties file named umed.ini in the working directory and
 * reports whether the video edition is set. getUmedFile resolves the absolute path once and caches
 * it in a static field, so every static method uses the path found at first use; later changes of
 * the working directory are not seen. getSolvaToEdition loads the file, parses key "ed" as an
 * integer and falls back to 0 when the file is missing or cannot be read or parsed. isVideoEdition
 * compares that result with VIDEO_EDITION. The constructor only keeps the bare file name of the
 * installer path.
 */
package com.solvato.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Methods to recognize the format level called "SolvaTo Edition" or "Format Level" 
 * 
 */
public class SolvaToEditionChecker_old {

	/**
	 * Case-insensitive regex matching any text that holds -VJ-, -video- or -VE- between hyphens,
	 * e.g. "setup-Video-2.exe".
	 */
	public final String vePattern = "(?i).*-(VJ|video|VE)-.*";

	/** the name of the installer exe */
	private String installerName; 

	public static final int AUDIO_EDITION = 0;
	public static final int VIDEO_EDITION = 1;

	private static final String UMED_FILENAME = "umed.ini";

	/**
	 * Null until the first getUmedFile call, then fixed for the life of the class.
	 */
	private static File umedFile;

	private static Logger logger = Logger.getLogger(SolvaToEditionChecker_old.class.getName());

	public static final String KEY_EDITION = "ed";

	/**
	 * Determines if the edition flag file exists.
	 *     
	 * @return true, if there is a flag "solvato edition must be prepared"
	 */

	public static boolean isEditionMustBePrepared() {
		return getUmedFile().exists();
	}


	/**
	 * Remove the flag which signs if an edition must be prepared.
	 */
	public static void removeEditionRecognitionFile() {
		FileUtils.deleteQuietly(getUmedFile());
	}



	/**
	 * Determines if the Video edition (Audio and Video) of SolvaTo is running
	 * 
	 * @return true, if "umed.ini" is set to edition for video, otherwise false
	 */
	public static boolean isVideoEdition() {
		int edition = SolvaToEditionChecker_old.getSolvaToEdition();
		if (edition == SolvaToEditionChecker_old.VIDEO_EDITION ) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the filename. If it does not initialized than initialize it.
	 * 
	 * @return The umed.ini file
	 */
	private static File getUmedFile() {
		if (umedFile == null) {
			// Resolved against the working directory at first call, e.g. a working directory of
			// /opt/app gives /opt/app/umed.ini.
			umedFile = new File(UMED_FILENAME).getAbsoluteFile();
		}
		return umedFile;
	}

	/**
	 * Gets the SolvaToEdition. 0 means Audio-Edition, 1 means Video Edition. The
	 * default is Audio-Edition if nothing is wrong in the flag file of the running system.
	 * 
	 * @return the edition flag
	 */
	public static int getSolvaToEdition() {
		Properties props = new Properties();
		FileReader fr = null;
		File file;
		int editionInt = 0;
		boolean filesExists;
		filesExists = false;

		file = getUmedFile();
		if (file != null) {
			if (file.exists()) {
				filesExists = true;
			}
		}

		if (filesExists) {
			try {
				// The file can vanish between exists() and opening; fr then stays null and the
				// method returns 0.
				fr = new FileReader(file);
			} catch (FileNotFoundException e) {
				logger.log(Level.WARNING, "", e);
			}
			if (fr != null) {
				try {
					props.load(fr);
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
				try {
					fr.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
				// A missing "ed" key yields "0", i.e. the audio edition.
				String edition = props.getProperty(KEY_EDITION, "0");

				editionInt = 0; // Default = Audio-Edition
				try {
					// A non-numeric value such as "video" is logged at INFO and leaves 0. Any
					// other integer, e.g. 2, is returned unchanged, and isVideoEdition treats it
					// as not video.
					editionInt = Integer.valueOf(edition);
				} catch (Exception e) {
					logger.log(Level.INFO, "", e);
				}

			}
		} else {
			editionInt = 0; // Audio-Edition
		}
		return editionInt;

	}

	public SolvaToEditionChecker_old(String installerName) {

		super();
		if (installerName != null) {
			// Keeps only the last path segment, e.g. "C:/dl/setup-VE-1.exe" becomes
			// "setup-VE-1.exe". A null argument leaves the field null.
			this.installerName = new File(installerName).getName();
		}


	}



}
