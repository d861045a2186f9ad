package com.solvato.ui.table.cell;

import com.solvato.jukebox.ui.model.TrackRow;

import javafx.scene.control.TableCell;

public class TextCell extends TableCell<TrackRow, String> {
	
	/**
	 * Adds nothing to the base update; only fixes the row and value types.
	 */
	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
	}
}
