/*
 * Special node for new tracks. Its toString defers to FATreeNode, so the label is whatever the
 * user object's toString returns.
 */
package com.solvato.widgets.filearchive.tree;

public class FANewTracksNode extends FASpecialNode {

//--------------------------------------------------------------------------------------------------	
	
	public FANewTracksNode (Object userObject) {
	 	super (userObject);
	}

//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String toString () {			
		return super.toString();
	};
	
}
