package com.solvato.widgets.filearchive.fasync;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * RemoveFileAction tells the system to remove a file from the file archive.
 *
 * 
 */
public class RemoveFileAction implements FASyncItem_IF{
	public UMFileArchiveFile file;
	
	/**
	 * Only the file is stored; its group is read from the file when printed.
	 */
	public RemoveFileAction(UMFileArchiveFile fileArchiveFile){
		this.file = fileArchiveFile;
	}
	
	@Override
	public String toString(){
		return "RemoveFileAction: Group:" + this.file.getGroup() + " - File:" + this.file;
	}
}
