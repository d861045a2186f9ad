/*
 * Base Swing tree node for the file archive, adding lazy-exploration hooks to
 * DefaultMutableTreeNode.
 */
package com.solvato.widgets.filearchive.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * "Stammklasse" für Knoten im FileArchive
 * 
 */

public class FATreeNode extends DefaultMutableTreeNode {
	
	/**
	 * Starts false; subclasses that load children set it to true after loading them.
	 */
	protected boolean explored = false;
	
//--------------------------------------------------------------------------------------------------	
	
	public FATreeNode (Object userObject) {
		super (userObject);
	}

//--------------------------------------------------------------------------------------------------	
	
	public boolean isExplored () {
		return explored;
	};
	
//--------------------------------------------------------------------------------------------------	
		
	@Override
	public String toString () {
		// Shows the user object's text; a null user object throws NullPointerException.
		return userObject.toString ();
	};
	
//--------------------------------------------------------------------------------------------------	
	
	public void explore () {
		
	}

}
