/*
 * Paged read access to archive files: a total count and the files between two positions.
 */
package com.solvato.widgets.filearchive;

import java.util.List;

public interface FABufferDataReader_IF {

	public List<UMFileArchiveFile> getFiles (int startPos, int endPos);
	
	public int getCount ();
}
