package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;

import org.apache.commons.collections.Predicate;

/**
 * This predicate only accepts groups with a given folder path.
 *
 * 
 */
public class FileArchiveGroupPathPredicate implements Predicate{

	private String path;
	
	/**
	 * Constructor
	 * @param path the group path to match
	 */
	public FileArchiveGroupPathPredicate(String path){
		// path must not be null, since evaluate calls equals on it.
		this.path = path;
	}
	
	
	/**
	 * If groupObj (instanceof TrackGroup) has the same path as <code>path</code>
	 * specified in the constructor, the predicate evaluates to true.
	 */
	public boolean evaluate(Object groupObj) {
		
		if((groupObj != null) && (groupObj instanceof TrackGroup)){
			TrackGroup group = (TrackGroup) groupObj;
			// A group with a null path never matches.
			return this.path.equals(group.getPath());
		}else{ // not a group
			// A non-group object, such as a plain path string, matches when it equals the path.
			return groupObj.equals(path);
		}
	}
	
}
