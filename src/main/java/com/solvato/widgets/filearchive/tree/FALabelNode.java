/*
 * Tree node for labels that passes its user object to FATreeNode unchanged and adds no behaviour.
 */
package com.solvato.widgets.filearchive.tree;

/**
 * Knoten für die Label
 */

public class FALabelNode extends FATreeNode {

//--------------------------------------------------------------------------------------------------	
	
	public FALabelNode (Object userObject) {
		super (userObject);
	}

}
