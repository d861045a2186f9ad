package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * AddFileAction tells the system to add a file to the file archive.
 *
 * 
 */
public class AddFileAction implements FASyncItem_IF{
	public UMFileArchiveFile file;
	public FileArchiveGroup group;
	
	/**
	 * Pairs a file with the group it goes into; handlers read both public fields directly.
	 */
	public AddFileAction(UMFileArchiveFile faf, FileArchiveGroup group){
		this.file = faf;
		this.group = group;
	}
	
	@Override
	public String toString(){
		return "AddFileAction: Group:" + this.group + " - File:" + this.file;
	}
}
