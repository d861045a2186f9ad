/*
 * Structure group for an artist. Both constructors get a GUID through the superclass; the empty
 * one leaves the name null.
 */
package com.solvato.widgets.filearchive.tree;

public class ArtistGroup extends FAStructureGroup_AC {
	
//--------------------------------------------------------------------------------------------------	
	
	public ArtistGroup (String name) {
		super (name);
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public ArtistGroup () {
	}
	
}
