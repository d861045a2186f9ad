/*
 * Base node for structure groups that labels itself from its FAStructureGroup_AC user object.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;

public class FAStructureNode extends FASpecialNode {

	protected transient SwingFactory_HC swingFactory = SwingFactory_HC.getInstance ();
	
//--------------------------------------------------------------------------------------------------	

	public FAStructureNode (Object userObject) {
		super (userObject);
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String toString () {
		// Name Jazz with count 12 shows Jazz (12), while a count of 0 or less shows only Jazz. A
		// user object of another type throws ClassCastException here.
		int count = ((FAStructureGroup_AC)getUserObject()).getCount();
		String name = ((FAStructureGroup_AC)getUserObject()).getName();
		if (count <= 0) 
			return name;
		else return name.concat (" (" + count + ")");
	}
	
}
