/*
 * Tree node for one dance style, wrapping a new DanceStyleGroup with the given name. It counts as
 * explored at all times, so explore adds no children and only its FAStructureNode label shows.
 */
package com.solvato.widgets.filearchive.tree;

public class DanceStyleNode extends FAStructureNode {
	
//--------------------------------------------------------------------------------------------------	
	
	public DanceStyleNode (String name) {
		super (new DanceStyleGroup (name));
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
