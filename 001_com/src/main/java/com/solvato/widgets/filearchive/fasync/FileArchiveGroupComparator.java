package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.FileArchiveGroup;

import java.util.Comparator;

/**
 * Compares a file archive group with a path string. The group pathname must exactly match the other;
 * groups without a path are compared by name.
 *
 * 
 */
public class FileArchiveGroupComparator implements Comparator{
	
	@Override
	public int compare(Object o1, Object o2) {
		// Handles only a group first and a String second; any other pairing returns -1.
		if(!(o1 instanceof FileArchiveGroup) || !(o2 instanceof String)){
			return -1;	
			
		}else{
			FileArchiveGroup groupO1 = (FileArchiveGroup) o1;
			String pathNameO2 = (String) o2;
			
			// Case-sensitive; zero means the path equals the string exactly.
			if(groupO1.getPath()!=null){
				int c = groupO1.getPath().compareTo(pathNameO2);
				return c;
			}else{
				// Groups without a path are compared by name.
				return groupO1.getName().compareTo(pathNameO2);
			}
		}
	}
}
