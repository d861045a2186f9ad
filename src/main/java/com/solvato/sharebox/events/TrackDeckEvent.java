/*
 * Track event that also names the WebSocketListener deck involved; the one-argument constructor
 * leaves deck null, so handlers must check for it.
 */
package com.solvato.sharebox.events;

import com.solvato.sharebox.model.FileItem;
import com.solvato.sharebox.model.WebSocketListener;

public class TrackDeckEvent extends TrackEvent {

    private FileItem track;
    private WebSocketListener deck;

    public WebSocketListener getDeck() {
        return deck;
    }

    public void setDeck(WebSocketListener deck) {
        this.deck = deck;
    }

    public TrackDeckEvent(FileItem track, WebSocketListener deck) {
        this.track = track;
        this.deck = deck;
    }

    public TrackDeckEvent(FileItem track) {
        this.track = track;
    }

    public FileItem getTrack() {
        return track;
    }

    public void setTrack(FileItem track) {
        this.track = track;
    }
    
}
