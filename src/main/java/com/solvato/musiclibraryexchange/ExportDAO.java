/*
 * Wraps one export file for the tree table and exposes its name, last-modified time and size, with
 * the placeholders "?", -1 and 0 when the file is null.
 */
package com.solvato.musiclibraryexchange;

import java.io.File;

public class ExportDAO {
	
	protected File file;
	
	public ExportDAO(File file) {
		this.file = file;
	}
	
	public String getName() {
		if (file == null)
			return "?";
		return file.getName();
	}

	public File getFile(){
		return file;
	}
	
	public Long getLastModified() {
		if (file == null)
			return -1l;
		return file.lastModified();
	}
	
	@Override
	public String toString(){
		return file.getName();
	}
	
	public long getFileSize() {
		if (file == null)
			return 0;
		return file.length();
	}

}
