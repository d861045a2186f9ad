package com.solvato.importer.bpmstudio;

import com.solvato.id3.TrackGroup;

public class GroupFolder extends TrackGroup {
	
	private String groupPath = "";

	public GroupFolder() {
		super();
	}

	public GroupFolder(String name, String groupPath) {
		super(name);
		this.groupPath = groupPath;
	}
	
	/**
	 * This constructor leaves groupPath as the empty string.
	 */
	public GroupFolder(TrackGroup parentFolder, String name) {
		super(parentFolder, name);
	}

	public String getGroupPath() {
		return groupPath;
	}

	public void setGroupPath(String groupPath) {
		this.groupPath = groupPath;
	}
	
	/**
	 * Only names are compared, so any TrackGroup with the same name is equal, whatever its
	 * groupPath.
	 */
	public boolean equals(Object obj) {
		// groups are equal if they have the same name
		if (obj instanceof TrackGroup) {
			return ((TrackGroup) obj).getDisplayName().equals(this.getDisplayName());
		} else {
			return false;
		}
	}
	
	public String toString() {
		// groupPath can be null only after setGroupPath(null).
		if (getGroupPath() != null) {
			return getDisplayName() + "(" + getGroupPath() + ")";
		} else {
			return getDisplayName() + "(null)";
		}
	}
}
