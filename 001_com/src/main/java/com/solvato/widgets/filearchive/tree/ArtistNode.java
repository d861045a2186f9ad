/*
 * Tree node for one artist whose children are that artist's albums, loaded lazily. The first
 * explore call builds a case-sensitive match filter on the artist column and asks the FileArchive
 * singleton for the album groups that pass it. It then adds one AlbumNode per result.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchive;

import java.util.ArrayList;

public class ArtistNode extends FAStructureNode {
	
	private String artistName;
	
//--------------------------------------------------------------------------------------------------	
	
	public ArtistNode (String name) {
		super (new ArtistGroup (name));
		// Kept apart from the user object, which callers such as ArtistsNode replace, so the
		// filter uses the name given to the constructor.
		artistName = name;
		
		explored = false;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isExplored () {
		return explored; 
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public boolean isLeaf () {
		return false;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void explore () {
		if (isExplored()) return;

		// fetch albums
			String sqlQuery = " \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') ";
			// Single quotes are doubled to stay inside the SQL literal. The name O'Neil becomes
			// 'O''Neil', giving a filter like matches(artist,'O''Neil').
			String query = String.format (sqlQuery, FAStructureGroup_AC.ARTIST, artistName.replace ("'", "''"));
			ArrayList<String> queryList = new ArrayList<String> ();
			queryList.add (query);
			ArrayList<FAStructureGroup_AC> albums = FileArchive.getInstance().getFilteredStructureGroups (FAStructureGroup_AC.ALBUM, queryList);
			for (FAStructureGroup_AC group : albums) {
				AlbumNode node = new AlbumNode (group.getName());
				node.setUserObject (group);
				add (node);
			}
			
		// Set only after the children are added; the guard above then stops a second call from
		// adding them again.
		explored = true;
	}
	
}
