package com.solvato.importer.dbimporter;

import com.solvato.id3.FileArchiveGroup;

public class TaggedFolder extends FileArchiveGroup {
	
	public TaggedFolder() {
		super();
	}
	
	public TaggedFolder(String name) {
		super(name);
	}
	
	public TaggedFolder(FileArchiveGroup parentFolder, String name) {
		super(parentFolder, name);
	}
	
	/**
	 * Any two groups are equal when their identifiers match, whatever their names or parents. The
	 * other group's identifier must not be null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FileArchiveGroup) {
			return ((FileArchiveGroup) o).getIdentifier().equals(getIdentifier()); 
		}
		return false;
	}
}
