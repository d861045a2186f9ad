package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.TrackGroup;

/**
 * Group carrying a plain name; both constructors only defer to TrackGroup.
 */
public class FAIntelligentGroup extends TrackGroup {
	
//--------------------------------------------------------------------------------------------------	
	
	public FAIntelligentGroup (String groupname) {
		super (groupname);
	}

//--------------------------------------------------------------------------------------------------	
	
	public FAIntelligentGroup () {
		super ();
	}

}
