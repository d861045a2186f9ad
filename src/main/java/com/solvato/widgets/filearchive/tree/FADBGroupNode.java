/*
 * Archive tree node that only passes its user object to FATreeNode.
 */
package com.solvato.widgets.filearchive.tree;

public class FADBGroupNode extends FATreeNode {

//--------------------------------------------------------------------------------------------------	
	
	public FADBGroupNode (Object userObject) {
		super (userObject);
	}
	
}
