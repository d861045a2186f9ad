/*
 * Leaf export entry; the tree model gives every instance zero children.
 */
package com.solvato.musiclibraryexchange;

import java.io.File;

public class MinorExportDAO extends ExportDAO{

	public MinorExportDAO(File file) {
		super(file);
	}
	
}
