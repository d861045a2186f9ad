/*
 * Table cell that shows a one-based row number, so setRowNumber(0) displays "1". Its "noColumn"
 * style class lets CSS target it.
 */
package com.solvato.jukebox.library.tracksmode.view;

import com.solvato.jukebox.library.model.Track;

import javafx.scene.control.TableCell;

public class RowNumberCell extends TableCell<Track, Integer> {

    public RowNumberCell() {
        this.getStyleClass().add("noColumn");
    }

    public void setRowNumber(int rowNumber) {
        this.setText(String.valueOf(rowNumber + 1));
    }
}
