package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Lazily created shared instance that writes load failures to a text file.
 */
public class FileLoadError {

	private static FileLoadError instance;
	
	private FileWriter writer;
	
	private SystemPreferences preferences;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	public FileLoadError() {
		preferences = SystemPreferences.getInstance();
	}
	
	public static FileLoadError getInstance() {
		if (instance == null) {
			instance = new FileLoadError();
		}
		return instance;
	}
	
	/**
	 * Writes entries such as "song.mp3 (Error-Code:3)" to loading_errors.txt in the log files
	 * directory.
	 */
	public void logLoadError(PlayListFile soundFile, long loadingResultCode) {
		String logFile = SystemPreferences.getInstance().getLogfilesDirectory() + File.separator + "loading_errors.txt";
		appendToFile(soundFile.getPath() + " (Error-Code:" + loadingResultCode + ")", logFile, true);
	}

	/**
	 * Append text to a text file. File is created if it does not exist.
	 * @param text - The text to write to the file
	 * @param filename The name and relative path of the file such as ".\test.txt"
	 * @param append  Set to true to append to an existing file, set to false to overewrite file
	 * @return True if text was successfully written to the file
	 */
	public boolean appendToFile(String text, String filename, boolean append)
	{
	    boolean succ = false;
	    PrintStream openFile = null;
	    
	    // A directory that cannot be opened ends in IOException, and the method returns false.
	    try {
	    	openFile = new PrintStream(new FileOutputStream(filename, append));
	        openFile.print(text);
	        openFile.flush();
	        succ = true;
	    } catch (IOException ioe) {
	        logger.log(Level.WARNING, "", ioe);
	    } catch (IndexOutOfBoundsException ibe) {
	        logger.log(Level.WARNING, "", ibe);
	    } finally {
	        // The stream is closed on every path, including failure.
	        if (openFile != null) {
	            openFile.close();
	        }
	    }
	    return succ;
	}

}
