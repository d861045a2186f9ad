/*
 * Database-group node subclass that only passes its user object upward.
 */
package com.solvato.widgets.filearchive.tree;

public class FASpecialNode extends FADBGroupNode {
	
//--------------------------------------------------------------------------------------------------	
	
	public FASpecialNode (Object userObject) {
		super (userObject);
	}

}
