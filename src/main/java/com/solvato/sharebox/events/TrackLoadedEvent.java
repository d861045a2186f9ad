/*
 * Track event announcing that a track was loaded; it only wraps the FileItem, which setTrack can
 * replace.
 */
package com.solvato.sharebox.events;

import com.solvato.sharebox.model.FileItem;

public class TrackLoadedEvent extends TrackEvent {

    private FileItem track;
    

 
    public TrackLoadedEvent(FileItem track) {
        this.track = track;
    }

    public FileItem getTrack() {
        return track;
    }

    public void setTrack(FileItem track) {
        this.track = track;
    }
}
