/*
 * Extends the track data contract with a save operation that reports success as a boolean.
 */
package com.solvato.id3;

public interface ID3Tag extends TrackData {
    boolean saveID3Tag();
}
