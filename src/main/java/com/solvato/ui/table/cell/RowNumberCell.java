package com.solvato.ui.table.cell;

import com.solvato.id3.Track;

import javafx.scene.control.TableCell;

public class RowNumberCell extends TableCell<Track, Integer> {

	public RowNumberCell() {
		getStyleClass().add("noColumn");
	}

	/**
	 * Row numbers are 1-based: index 0 displays "1". Rows past the data are empty and show no
	 * number.
	 */
	public void updateIndex(int i) {
		super.updateIndex(i);
		setText(isEmpty() ? null : String.valueOf(i + 1));
	}
}
