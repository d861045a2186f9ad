/*
 * Table cell for track text. updateTextItem lets subclasses call the base TableCell updateItem
 * directly.
 */
package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.jukebox.library.model.Track;

import javafx.scene.control.TableCell;

public class TrackTextCell extends TableCell<Track, String> {

    protected void updateTextItem(String item, boolean empty) {
        super.updateItem(item, empty);
    }
}
