/*
 * Structure group for an album. Both constructors get a GUID through the superclass; the empty one
 * leaves the name null.
 */
package com.solvato.widgets.filearchive.tree;

public class AlbumGroup extends FAStructureGroup_AC {
	
//--------------------------------------------------------------------------------------------------	
	
	public AlbumGroup (String name) {
		super (name);
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public AlbumGroup () {
	}
	
}
