/*
 * Archive group for system folders. Both constructors pass their arguments to FileArchiveGroup
 * unchanged: one takes a parent folder and a name, the other only a name.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.FileArchiveGroup;

public class FASystemGroup extends FileArchiveGroup {
	
//--------------------------------------------------------------------------------------------------	
	
	public FASystemGroup (FileArchiveGroup parentFolder, String name) {
		super (parentFolder, name);
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public FASystemGroup (String groupname) {
		super (groupname);
	}

}
