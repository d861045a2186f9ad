/*
 * Track event pairing a FileItem with a long position, both replaceable through setters; it does
 * no checks on either value.
 */
package com.solvato.sharebox.events;

import com.solvato.sharebox.model.FileItem;

public class TrackPositionEvent extends TrackEvent{

    private FileItem track;
    private long position;
    
    public TrackPositionEvent(FileItem track,long position){
        this.track = track;
        this.position = position;
    }

    public FileItem getTrack() {
        return track;
    }

    public void setTrack(FileItem track) {
        this.track = track;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
    
    
    
}
