/*
 * Tree node for one album. It wraps a new AlbumGroup with the given name and reports itself as
 * already explored, so explore adds no children below it.
 */
package com.solvato.widgets.filearchive.tree;

public class AlbumNode extends FAStructureNode {
	
//--------------------------------------------------------------------------------------------------	
	
	public AlbumNode (String name) {
		super (new AlbumGroup (name));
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
