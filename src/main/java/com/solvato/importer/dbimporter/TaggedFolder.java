/*
 * TrackGroup subclass whose equality depends only on ids.
 */
package com.solvato.importer.dbimporter;

import com.solvato.id3.TrackGroup;

public class TaggedFolder extends TrackGroup {
	
	public TaggedFolder() {
		super();
	}
	
	public TaggedFolder(String name) {
		super(name);
	}
	
	public TaggedFolder(TrackGroup parentFolder, String name) {
		super(parentFolder, name);
	}
	
	@Override
	public boolean equals(Object o) {
		// Any TrackGroup with an equal id matches, even one that isn't a TaggedFolder; a null id
		// here throws.
		if (o instanceof TrackGroup) {
			return ((TrackGroup) o).getId().equals(getId()); 
		}
		return false;
	}
}
