/*
 * Shared DataFormat named "Track". The private constructor keeps dataFormat as its only instance,
 * since JavaFX rejects a repeated identifier.
 */
package com.solvato.jukebox.library.tracksmode.view;

import javafx.scene.input.DataFormat;

public class TrackDataFormat extends DataFormat {
    public static TrackDataFormat dataFormat = new TrackDataFormat();

    private TrackDataFormat() {
        super("Track");
    }
}
