/*
 * Base tree node for structure categories, labelled with the user object's display name plus its
 * count when that count is positive.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.javax.swing.SwingFactory_HC;

public class FAStructureNode extends FASpecialNode {

	protected transient SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
	
	public FAStructureNode(Object userObject) {
		super(userObject);
	}
	
	@Override
	public String toString() {
		// The user object must be an FAStructureGroup_AC here; "Rock" with count 12 gives "Rock
		// (12)", and with count 0 gives just "Rock".
		int count = ((FAStructureGroup_AC)getUserObject()).getCount();
		String s = ((FAStructureGroup_AC)getUserObject()).getDisplayName();
		return (count > 0) ? s.concat(" (" + count + ")") : s; 
	}
	
}
