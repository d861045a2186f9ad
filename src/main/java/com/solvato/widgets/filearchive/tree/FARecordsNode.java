/*
 * Special node for recordings that starts unexplored. Its explore only logs the flag to standard
 * output and adds no children.
 */
package com.solvato.widgets.filearchive.tree;

public class FARecordsNode extends FASpecialNode {
	
	public FARecordsNode (Object userObject) {
		super (userObject);
	 	
		explored = false;
	}

	@Override
	public boolean isExplored() {
		return explored;
	}
	
	@Override
	public void explore() {
		System.out.println ("Aufnahemn explored = " + explored);
	}

}
