/*
 * Table cell for a track's string column; updateItem adds nothing to TableCell's default
 * behaviour.
 */
package com.solvato.ui.table.cell;

import com.solvato.id3.Track;

import javafx.scene.control.TableCell;

public class TextCell extends TableCell<Track, String> {
	
	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
	}
}
