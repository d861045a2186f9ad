package com.solvato.ui.table.cell;

import com.solvato.id3.Track;

import javafx.scene.control.TableCell;

public class RowNumberCell extends TableCell<Track, Integer> {

	public RowNumberCell() {
		getStyleClass().add("noColumn");
	}

	/**
	 * Row numbers are 1-based: index 0 displays "1".
	 */
	public void updateIndex(int i) {
		setText(String.valueOf(i + 1));
	}
}
