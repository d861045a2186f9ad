/*
 * Top-level tree node that lists all dance-style groups from the FileArchive singleton. On the
 * first explore call it adds one DanceStyleNode per group and gives each the fetched group as its
 * user object. The explored flag keeps later calls from adding duplicates.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class DanceStylesNode extends FAStructureNode {
	
//--------------------------------------------------------------------------------------------------	
	
	public DanceStylesNode () {
		super (new FAStructureGroup_AC ("DanceStyle"));
		explored = false;
		// The localized label replaces the placeholder group name passed to the super constructor;
		// only this group is displayed.
		setUserObject (new FAStructureGroup_AC (swingFactory.createMessageNew ("filearchive/tree/systemgroups/jlabel[@id='dancestyles']/text")));
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isExplored () {
		return explored; 
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isLeaf () {
		// Non-leaf before exploring, so the tree shows an expand handle.
		return false;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void explore () {
		if (isExplored()) return;

		// fetch all dancestyles
			ArrayList<FAStructureGroup_AC> dancestyles = FileArchive.getInstance().getStructureGroups (FAStructureGroup_AC.DANCE_STYLE);
			for (FAStructureGroup_AC group : dancestyles) {
				DanceStyleNode node = new DanceStyleNode (group.getName());
				node.setUserObject (group);
				add (node);
			}
			
		explored = true;
	}
	
}
