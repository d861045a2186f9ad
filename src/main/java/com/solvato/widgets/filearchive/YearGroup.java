package com.solvato.widgets.filearchive;

import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;

/**
 * Defines a YearGroup for the fileArchiveTree.
 *
 * 
 */
public class YearGroup extends FAStructureGroup_AC{
	
	// constructor
	public YearGroup(String nodeName){
		super(nodeName);
	}
	
	/**
	 * Creates a group without a node name; naming is left to FAStructureGroup_AC.
	 */
	public YearGroup(){
		super();
	}
}
