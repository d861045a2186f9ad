/*
 * Holds a group read from a BPM-Studio database, pairing the inherited group name with the group's
 * path.
 */
package com.solvato.importer.bpmstudio;

import com.solvato.id3.TrackGroup;

/**
 * Data object for a group entry found within a BPM-Studio database.
 */
public final class GroupEntry extends TrackGroup {

    String groupPath = "";

    public GroupEntry() {
        super();
    }

    public GroupEntry(String groupName, String groupPath) {
        super(groupName);
        this.groupPath = groupPath;
    }

    /**
     * Equality compares display names only. Any TrackGroup with the same display name counts as
     * equal, whatever its path.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean ret;
        if (obj instanceof TrackGroup) {
            TrackGroup other = (TrackGroup) obj;
            ret = other.getDisplayName().equals(this.getDisplayName());
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public final String toString() {
        // Prints as the display name followed by the path in parentheses, with "(null)" when no
        // path is set.
        if(groupPath != null) {

            return this.getDisplayName() + "(" + groupPath + ")";
        }
        return this.getDisplayName() + "(null)";
    }
}
