/*
 * Structure group for a dance style. Both constructors get a GUID through the superclass; the
 * empty one leaves the name null.
 */
package com.solvato.widgets.filearchive.tree;

public class DanceStyleGroup extends FAStructureGroup_AC {
	
//--------------------------------------------------------------------------------------------------	
	
	public DanceStyleGroup (String name) {
		super (name);
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public DanceStyleGroup () {
	}
	
}
