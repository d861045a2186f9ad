package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.FileArchiveGroup;

/**
 * Group carrying a plain name; both constructors only defer to FileArchiveGroup.
 */
public class FAIntelligentGroup extends FileArchiveGroup {
	
//--------------------------------------------------------------------------------------------------	
	
	public FAIntelligentGroup (String groupname) {
		super (groupname);
	}

//--------------------------------------------------------------------------------------------------	
	
	public FAIntelligentGroup () {
		super ();
	}

}
