/*
 * Save chooser filter for CSV export that accepts directories, so the user can browse, and any
 * file whose absolute path ends in csv. It reports csv as the extension the chooser appends.
 */
package com.solvato.widgets.filearchive;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExportFileArchiveFileFilterCSV extends FileFilter implements UMFileFilter {
	
	public boolean accept(File f) {
		if( f.getAbsolutePath().endsWith("csv") == true 
				|| f.isDirectory() == true)
			return true;
		else 
			return false;
		
	}
	
	public String getDescription() {
		return "*.csv";
	}

	@Override
	public String getExtension() {
		return "csv";
	}
	
}
