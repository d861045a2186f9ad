package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.jukebox.library.model.Track;

import javafx.scene.control.TableCell;

public final class RowNumberCell extends TableCell<Track, Integer> {

    public RowNumberCell() {
        getStyleClass().add("noColumn");
    }

    @Override
    public final void updateIndex(int i) {
        // Shows the one-based row number, so index 0 is labelled 1; the item value is not shown.
        // Rows past the data are empty and show no number.
        super.updateIndex(i);
        setText(isEmpty() ? null : String.valueOf(i + 1));
    }
}
