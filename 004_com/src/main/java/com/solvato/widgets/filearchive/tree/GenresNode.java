/*
 * Top-level tree node that, on its first loadChildren call, adds one GenreNode per genre group
 * from the file archive, each holding the archive group as its user object.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class GenresNode extends FAStructureNode {

	public GenresNode() {
		// The string user object given to super is replaced two lines below by an
		// FAStructureGroup_AC, which FAStructureNode.toString requires.
		super("Genres");
		loaded = false;
		setUserObject(new FAStructureGroup_AC(swingFactory.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='genres']/text")));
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
		if (isLoaded())
			return;

		ArrayList<FAStructureGroup_AC> genres = FileArchive.getInstance()
				.getStructureGroups(FAStructureGroup_AC.GROUP_GENRE);
		for (FAStructureGroup_AC group : genres) {
			GenreNode n = new GenreNode(group.getDisplayName());
			n.setUserObject(group);
			add(n);
		}

		loaded = true;
	}
}
