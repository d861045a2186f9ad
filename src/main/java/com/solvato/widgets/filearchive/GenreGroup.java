/*
 * Adds nothing to FAStructureGroup_AC; its constructors forward a name or call the no-argument
 * super constructor.
 */
package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;

public class GenreGroup extends FAStructureGroup_AC {

	public GenreGroup(String name){
		super(name);
	}

	public GenreGroup(){

	}
	
}
