/*
 * Top-level tree node that lists every artist group from the FileArchive singleton. Its children
 * are added on the first explore call only, one ArtistNode per group. Each child carries the
 * fetched group as its user object, so its name and count come from the archive.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class ArtistsNode extends FAStructureNode {
	
//--------------------------------------------------------------------------------------------------	
	
	public ArtistsNode () {
		super (new FAStructureGroup_AC ("Artists"));
		explored = false;
		// Replaces the placeholder group from the super call with one named by the localized
		// label, which is what toString shows.
		setUserObject (new FAStructureGroup_AC (swingFactory.createMessageNew ("filearchive/tree/systemgroups/jlabel[@id='artists']/text")));
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isExplored () {
		return explored; 
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isLeaf () {
		// Reported as non-leaf even before exploring, so the tree offers an expand handle.
		return false;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void explore () {
		if (isExplored()) return;

		// fetch artists
			ArrayList<FAStructureGroup_AC> artists = FileArchive.getInstance().getStructureGroups (FAStructureGroup_AC.ARTIST);
			for (FAStructureGroup_AC group : artists) {
				ArtistNode node = new ArtistNode (group.getName());
				node.setUserObject (group);
				add (node);
			}
			
		explored = true;
	}
	
}
