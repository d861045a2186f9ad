/*
 * Top-level tree node listing each artist group from the file archive as an ArtistNode, loaded on
 * the first loadChildren call and not reloaded after that.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class ArtistsNode extends FAStructureNode {	
	
	public ArtistsNode() {
		super(new FAStructureGroup_AC("Artists"));
		
		loaded = false;
		
		// Replaces the "Artists" group given to super with one carrying the localized label, which
		// toString shows.
		setUserObject(new FAStructureGroup_AC(swingFactory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='artists']/text")));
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
		
		ArrayList<FAStructureGroup_AC> artists = FileArchive.getInstance().getStructureGroups(FAStructureGroup_AC.GROUP_ARTIST);
		for(FAStructureGroup_AC group : artists) {
			ArtistNode n = new ArtistNode(group.getDisplayName());
			n.setUserObject(group);
			add(n);
		}		
		loaded = true;
	}
}
