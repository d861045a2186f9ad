package com.solvato.itunes2;

import java.util.ArrayList;

public class Library2 {

    public ArrayList<Track2> tracks;  // Tracklist / Audioplaylist
    /**
     * visibleRows holds indices into tracks in display order. A null value means the table shows
     * no rows.
     */
    public ArrayList<Playlist> playlists;  // Playlist Array mit allen KATEGORIEN (audio, video...)
    
    // Nach Filtereinstellungen auslesen...
    public Integer[] visibleRows; // rows
}
