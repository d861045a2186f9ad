/*
 * Provides the clipboard and drag-and-drop data format with id "Album", shared through one static
 * instance.
 */
package com.solvato.ui.table.cell;

import javafx.scene.input.DataFormat;

public class AlbumFormat extends DataFormat{
	public static AlbumFormat instance = new AlbumFormat();

	private AlbumFormat() {
		super("Album");
	}

}
