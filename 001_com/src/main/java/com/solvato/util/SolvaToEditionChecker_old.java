/*
 * Decides which edition to prepare from a properties file umed.ini in the working directory: its
 * presence means preparation is pending, and its "ed" key holds the edition number. The absolute
 * path is resolved on first use and cached in a static field, so a later change of working
 * directory doesn't change which file is checked.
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
 * Class checks if edition of SolvaTo has to be prepared.
 * 
 * The edition is read from a properties file in the working directory.
 */
public class SolvaToEditionChecker_old {
	
	/**
	 * Case-insensitive regex matching any text that holds -VJ-, -video- or -VE- between hyphens,
	 * such as "Setup-VJ-x.exe".
	 */
	public final String vePattern = "(?i).*-(VJ|video|VE)-.*";
	
	private String 	installerName;
	
	/** ultra mixer edition.								   */
	public static final int	AUDIO_EDITION	= 0;
	public static final int VIDEO_EDITION	= 1;
	
	
	private static final String UMED_FILENAME	= "umed.ini";		// resolved to an absolute path in getUmedFile()
	
	private static File 	umedFile;
	
	private static Logger			logger				= Logger.getLogger( SolvaToEditionChecker_old.class.getName() );
	
	public static final String KEY_EDITION			= "ed";
	
	
	/** check if UMED-File is available to be handled	 */
	public static boolean isEditionMustBePrepared() {
		return (getUmedFile().exists() );
	}
	
	
	/** remove UMED-File 	 								*/
	public static void removeEditionRecognitionFile() {
		// Does not throw if the file is missing or can't be deleted.
		FileUtils.deleteQuietly(getUmedFile());
	}
	
	public static boolean isVideoEdition() {
		return ( getSolvaToEdition() == VIDEO_EDITION);
	}
	
	private static File getUmedFile() {
		if (umedFile == null) {
			umedFile = new File( UMED_FILENAME ).getAbsoluteFile();
		}
		
		return umedFile;
	}
	
	
	/**
	 *  returns available edition
	 *  
	 *  0 : Audio-Edition
	 *  1 : Video-Edition 
	 * @return
	 */
	public static int  getSolvaToEdition(){
		int editionInt = 0;
		
		Properties prop= new Properties();
		
		FileReader fr = null;
		
		File file = getUmedFile();
		if ( file == null || 
			 ! file.exists() ) {
			
			return editionInt;	
		}
		
		try {
			fr = new FileReader( file );
		}
		catch (FileNotFoundException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		if ( fr != null ) {
			try {
				prop.load( fr );
			}
			catch ( IOException e){
				logger.log( Level.WARNING, "", e);
			}
			
			try { 
				fr.close(); 
			}
			catch ( IOException e ) {
				logger.log( Level.WARNING, "", e );
			}
			
			// A missing key reads as "0", and a non-numeric value leaves editionInt at 0. Any
			// other number, such as 2, is returned as is, and isVideoEdition treats it as not
			// video.
			String edition = prop.getProperty( KEY_EDITION, "0");
			try {
				editionInt =  Integer.valueOf( edition );
			}
			catch (Exception e) {
				logger.log( Level.INFO, "", e );
			}
		}
		
		return editionInt;
	}
	
	
	public SolvaToEditionChecker_old( String installerName ) {
		if (installerName != null) {
			// Keeps only the last path segment, so "dist/Setup-VJ-x.exe" is stored as
			// "Setup-VJ-x.exe"; a null name leaves the field null.
			this.installerName = new File(installerName).getName();
		}
	}
}
