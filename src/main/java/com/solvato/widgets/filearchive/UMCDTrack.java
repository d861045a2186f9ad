/*
 * Archive file with a selection flag that starts out true.
 */
package com.solvato.widgets.filearchive;

public class UMCDTrack extends UMFileArchiveFile {
	
	private boolean selected = true;

}
