/*
 * Shared DataFormat named "FileArchiveGroup". The private constructor keeps dataFormat as the only
 * instance, since JavaFX rejects a repeated identifier.
 */
package com.solvato.jukebox.library.tracksmode.view;

import javafx.scene.input.DataFormat;

public class FileArchiveGroupDataFormat extends DataFormat {
    public static FileArchiveGroupDataFormat dataFormat = new FileArchiveGroupDataFormat();

    private FileArchiveGroupDataFormat() {
        super("FileArchiveGroup");
    }
}
