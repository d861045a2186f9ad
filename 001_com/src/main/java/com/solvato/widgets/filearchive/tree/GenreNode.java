/*
 * Tree node for one genre. It wraps a GenreGroup of the given name and counts as explored, so
 * explore adds no children.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.GenreGroup;

public class GenreNode extends FAStructureNode {

//--------------------------------------------------------------------------------------------------	
	
	public GenreNode (String name) {
		// The name is first passed as the user object and then replaced on the next line by the
		// GenreGroup.
		super (name);
		setUserObject (new GenreGroup (name));
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isExplored () {
		return true; // always
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void explore () {
		super.explore ();
	}

}
