/*
 * Opens a 400 by 400 window containing this panel and loads the embedded picture of a fixed MP3
 * file; closing the window ends the application. Two helper threads hand a callback to the Swing
 * thread once their work is done: one waits for a process to exit, the other reads a stream to its
 * end. testReplayGain reads the replay gain of a fixed file.
 */
package com.solvato.model;

import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * App zum Testen der ReplayGain-Funktionalitaet
 */
public class AlbumArtViewer extends JPanel {
    private Logger logger = Logger.getLogger(getClass().getName());
    private static AlbumArtViewer instance;
    private Image picture;
    private JFrame frame;
    
    
    public AlbumArtViewer() {
        frame = new JFrame();
        frame.setTitle("MP3 Bilder");
        // EXIT_ON_CLOSE shuts down the whole JVM when this window closes.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setBounds(50, 50, 400, 400);
        frame.getContentPane().add(this);
        
        File file = new File("_stuff/Pussycat Dolls - Don't Cha.mp3");
        picture = new UMFileArchiveFile(file).getPicture();
        
        frame.setVisible(true);
    }
    
    
	/**
	 * The callback is still posted if the wait is interrupted, after the stack trace is printed.
	 */
	class ProcessWaiter extends Thread {
	    Process process;
	    Runnable callback;
	    
	    ProcessWaiter(Process process, Runnable callback) {
	        this.process = process;
	        this.callback = callback;
	    }
	    
	    public void run() {
	    	try {
	    		// Exit des Prozesses abwarten
	    		process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	
	    	// Fertig
	    	UMSwingUtilities.invokeLater(callback);
	    }
	}
	
	
	
	/**
	 * Reads the stream line by line and discards the lines; the callback is optional and is posted
	 * once the stream ends or a read fails.
	 */
	class StreamDrainer extends Thread {
	    private InputStream input;
	    private Runnable callback;
	    
	    StreamDrainer(InputStream input, Runnable callback) {
	        this.input = input;
	        this.callback = callback;
	    }
	    
	    public void run() {
	        BufferedReader r = new BufferedReader(new InputStreamReader(input));
	        
	        String line;
	        try {
	        	// Hier passiert's: die Daten lesen wir einfach nur weg! 
	            while ((line = r.readLine()) != null) {
	            }
	        } catch (IOException e) {
	            logger.log(Level.WARNING, "", e);
	        }

	        if (callback != null) {
	        	// Fertig
	            UMSwingUtilities.invokeLater(callback);
	        }
	    }
	}	
	
	
	public static void testReplayGain(String[] args) {
		File file = new File("_stuff/replaygain/Albano & Romina Power - Felicita.mp3");
		
		UMFileArchiveFile faf = new UMFileArchiveFile(file);
		faf.getReplayGain();
	}	
	

}
