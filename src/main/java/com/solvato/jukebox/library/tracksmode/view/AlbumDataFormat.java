/*
 * Shared DataFormat named "Album". The private constructor keeps dataFormat as its only instance,
 * since JavaFX rejects a repeated identifier.
 */
package com.solvato.jukebox.library.tracksmode.view;

import javafx.scene.input.DataFormat;

public class AlbumDataFormat extends DataFormat {
    public static AlbumDataFormat dataFormat = new AlbumDataFormat();

    private AlbumDataFormat() {
        super("Album");
    }
}
