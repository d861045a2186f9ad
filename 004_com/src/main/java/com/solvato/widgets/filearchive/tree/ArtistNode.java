/*
 * Tree node for one artist that fills itself with album nodes for that artist, queried from the
 * file archive the first time loadChildren runs.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class ArtistNode extends FAStructureNode {
	private String artistName;
	
	public ArtistNode(String name) {
		super(new ArtistGroup(name));
		artistName = name;
		loaded = false;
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
		
		// Builds a call to the case-sensitive match function on the artist column: the name
		// O'Brien gives matches(artist,'O''Brien').
		String sqlQuery = " \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') ";
		// single quotes are doubled to escape them inside the SQL string literal
		String query = String.format(sqlQuery, "artist", artistName.replace("'", "''"));
		
		ArrayList<String> queryList = new ArrayList<String>();
		queryList.add(query);
		ArrayList<FAStructureGroup_AC> albums = FileArchive.getInstance().getStructureGroupsWithQuery("album", queryList);
		for(FAStructureGroup_AC group : albums) {
			AlbumNode n = new AlbumNode(group.getDisplayName());
			n.setUserObject(group);
			add(n);
		}		
		// Set only after every album is added, so later calls return early instead of adding
		// duplicate children.
		loaded = true;
	}
}
