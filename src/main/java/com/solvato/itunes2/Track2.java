/*
 * Holds one track's fields from the library XML, defaulting to empty text or zero when the file
 * omits them, plus helpers for its file path and track type.
 */
package com.solvato.itunes2;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public final class Track2 {

    // Trackdaten
    public String trackId = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String location = "";
    public int size = 0;
    public String genre = "";
    public String comments = "";
    public String composer = "";
    public int bpm = 0;
    String trackType = "";
    public String year = "";
    public int rating = 0;

    private String persistentId = "";
    private int bitRate = 0;
    private int trackNumber = 0;
    

    public final String toString() {
        return this.title+" - " +this.artist + " - " + this.size + " - " + this.genre;

    }
    
    /**
     * Wandelt die Location-URI in einen Dateipfad um.
     * @return kanonischer Pfad, bei IOException der absolute Pfad
     */
    public final String getFilePath() throws URISyntaxException {
        URI uri = new URI(this.location);		
		
		try {
			return new File(uri.getPath()).getCanonicalPath();
		} catch (IOException e) {
			return new File(uri.getPath()).getAbsolutePath();
		}
    }

	public final boolean isFileTrack() {	
		// True only for an exact, case-sensitive match on the Track Type text.
		return this.trackType.equals("File");
	}


    
}
