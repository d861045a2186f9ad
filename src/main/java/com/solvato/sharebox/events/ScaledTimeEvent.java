/*
 * Reports a track position as a raw sample count plus a value worked out once in the constructor
 * as samples divided by track.length.
 */
package com.solvato.sharebox.events;

import com.solvato.sharebox.model.FileItem;

public class ScaledTimeEvent extends TrackEvent {

    private FileItem track;
    private double seconds;
    private long samples;

    public ScaledTimeEvent(FileItem track, long samples) {
        this.track = track;
        // Example: 44100 samples of a track with length 88200 gives 0.5. Division is in double, so
        // a length of 0 gives Infinity or NaN rather than an exception; setSamples does not
        // recompute it.
        this.seconds = (double) samples / (double) track.length;
        this.samples = samples;
    }

    public FileItem getTrack() {
        return track;
    }

    public void setTrack(FileItem track) {
        this.track = track;
    }

    public double getSeconds() {
        return seconds;
    }

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }

    public long getSamples() {
        return samples;
    }

    public void setSamples(long samples) {
        this.samples = samples;
    }

    @Override
    public String toString() {
        return String.format("%s (%f)", getTrack().filename, getSeconds());
    }

}
