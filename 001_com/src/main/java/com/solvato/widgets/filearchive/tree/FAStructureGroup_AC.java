/*
 * Group used by the structure tree nodes for artists, albums, dance styles and similar categories.
 * It holds a display name, a track count, a group type and an optional SQL query. Each instance
 * gets a new GUID as its id on construction, but once a query is set the id is derived from that
 * query instead.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.util.Stuff_HC;
import com.solvato.id3.FileArchiveGroup;

public class FAStructureGroup_AC extends FileArchiveGroup  {

	/**
	 * Type keys passed to the FileArchive queries; ARTIST also serves as the column name in
	 * ArtistNode's filter.
	 */
	public static final String GENRE = "genre";
	public static final String YEAR = "year";
	public static final String ARTIST = "artist";
	public static final String DANCE_STYLE = "dancestyle";
	public static final String ALBUM = "album";
	
	private String name;
	/**
	 * Zero until setCount is called; FAStructureNode hides counts of zero or less.
	 */
	private int count;
	private String groupType;
	
	private String query; // SQL
	
//--------------------------------------------------------------------------------------------------	
	
	public FAStructureGroup_AC (String name) {
		super ();
		id = Stuff_HC.createGUID();
		this.name = name;
	}

//--------------------------------------------------------------------------------------------------	
	
	public FAStructureGroup_AC () {
		// Leaves name, query and group type null, so toString returns null until setName is
		// called.
		id = Stuff_HC.createGUID();
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public String getQuery () {
		return query;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public void setQuery (String sql) {
		query = sql;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String getName () {
		return name;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public void setName (String name) {
		this.name = name;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public int getCount () {
		return count;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public void setCount (int count) {
		this.count = count;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String toString () {
		return getName();
	}
	
//--------------------------------------------------------------------------------------------------	
	
	@Override
	public String getId () {
		// The query hash is rendered as a decimal string and may be negative, such as -1234. Equal
		// queries give equal ids, and the id changes whenever setQuery changes the text. With a
		// null query, the GUID from construction is used.
		if (query != null) return query.hashCode() + "";
		return id;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public void setGroupType (String groupType) {
		this.groupType = groupType;
	}
	
//--------------------------------------------------------------------------------------------------	
	
	public String getGroupType () {
		return groupType;
	}
	
}
