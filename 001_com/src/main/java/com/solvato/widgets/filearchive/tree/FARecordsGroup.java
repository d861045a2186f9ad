/*
 * System group for recordings. It keeps the given name but takes the recordings system folder id,
 * and toString shows the name.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.SystemGroup;

public class FARecordsGroup extends FASystemGroup {
	
	
	public FARecordsGroup (String name) {
		super (name);
		
		id = SystemGroup.RECORDINGS.getFolderId();
	}

//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String toString () {
		return getName();
	};
	
}
