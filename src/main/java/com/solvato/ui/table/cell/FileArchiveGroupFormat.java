package com.solvato.ui.table.cell;

import javafx.scene.input.DataFormat;

/**
 * Provides a single shared data format with id "FileArchiveGroup". DataFormat rejects a second
 * registration of the same id, which the private constructor avoids.
 */
public class FileArchiveGroupFormat extends DataFormat {
	public static FileArchiveGroupFormat instance = new FileArchiveGroupFormat();

	private FileArchiveGroupFormat() {
		super("FileArchiveGroup");
	}

}
