/*
 * Pairs a track with an integer index; the constructor fixes both, and they are only read
 * afterwards.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.TrackEntry;

public final class PlaylistEntry {
    /**
     * The -1 default is always replaced, since the only constructor sets the index.
     */
    private int          index = -1;
    private TrackEntry track;
    
    public PlaylistEntry(final int index, final TrackEntry track){
        this.index = index;
        this.track = track;
    }
    
    public final TrackEntry getTrack(){
        return track;
    }
    
    public final int getIndex(){
        return index;
    }
}
