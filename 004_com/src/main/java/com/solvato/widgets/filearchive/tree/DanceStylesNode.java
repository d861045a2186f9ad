/*
 * Top-level tree node that, on its first loadChildren call, adds one DanceStyleNode per
 * dance-style group the file archive returns; later calls do nothing because loaded stays true.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class DanceStylesNode extends FAStructureNode {	
	
	public DanceStylesNode() {
		super(new FAStructureGroup_AC("DanceStyle"));
		
		loaded = false;

		// The "DanceStyle" group passed to super is replaced here by the localized one, so the
		// label shown comes from the message key.
		setUserObject(new FAStructureGroup_AC(swingFactory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='dancestyles']/text")));
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public void loadChildren() {
		if(isLoaded()) return;
		
		ArrayList<FAStructureGroup_AC> dancestyles = FileArchive.getInstance().getStructureGroups(FAStructureGroup_AC.GROUP_DANCESTYLE);
		for(FAStructureGroup_AC group : dancestyles) {
			DanceStyleNode n = new DanceStyleNode(group.getDisplayName());
			n.setUserObject(group);
			add(n);
		}		
		loaded = true;
	}
}
