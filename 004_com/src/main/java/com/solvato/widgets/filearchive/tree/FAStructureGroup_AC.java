/*
 * Playlist group for a file-archive structure category such as genre, year, artist, dance style or
 * album. It holds a display name, a track count, a group type and an optional filter. Its GUID is
 * random unless a filter is set.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.util.Stuff_HC;
import com.solvato.id3.PlaylistNode2;

public class FAStructureGroup_AC extends PlaylistNode2 {
	
	public static final String GROUP_GENRE = "genre";
	public static final String GROUP_YEAR = "year";
	public static final String GROUP_ARTIST = "artist";
	public static final String GROUP_DANCESTYLE = "dancestyle";
	public static final String GROUP_ALBUM = "album";
	
	private String	name2;
	private int		count;
	private String	groupType;
	
	private String filter;

	public FAStructureGroup_AC(String name) {
        super();
		guid = Stuff_HC.createGUID();        
        this.name2 = name;
	}
	
	public FAStructureGroup_AC() {
        super();
		guid = Stuff_HC.createGUID();
	}
	
	public String getFilter() {
		return filter;
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	@Override
	public String getDisplayName() {
		return name2;
	}
	
	/**
	 * Writes name2, so getDisplayName and toString return what was set here.
	 */
	@Override
	public void setName(String name) {
		this.name2 = name;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
	
	@Override
	public String getGuid() {
		// Equal filters give equal GUIDs: filter "abc" hashes to 96354, so the GUID is "96354"; a
		// negative hash gives a leading minus sign.
		if(filter != null) {
			return filter.hashCode() + "";
		} else {
			return guid;
		}
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	
	public String getGroupType() {
		return groupType;
	}

}
