/*
 * Orders file archive groups alphabetically by name, ignoring case, for sorting with a raw
 * Comparator.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.FileArchiveGroup;

import java.util.Comparator;

/**
 * Compares two items by name (not path).
 *
 * 
 */
public class FileArchiveGroupByNameComparator implements Comparator{
	
	@Override
	public int compare(Object o1, Object o2) {
		if(!(o1 instanceof FileArchiveGroup) || !(o2 instanceof FileArchiveGroup)){
			return -1;	
			
		}else{
			FileArchiveGroup groupO1 = (FileArchiveGroup) o1;
			FileArchiveGroup groupO2 = (FileArchiveGroup) o2;
			
			// Case is ignored, so groups named "Rock" and "rock" compare as 0.
			return groupO1.getName().compareToIgnoreCase(groupO2.getName());
		}
	}
}
