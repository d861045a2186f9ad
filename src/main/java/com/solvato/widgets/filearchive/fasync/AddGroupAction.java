/*
 * Sync item carrying a group to add; toString reads the group's parent, so it needs a non-null
 * group.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;

public class AddGroupAction implements FASyncItem_IF {

    public TrackGroup group;

    public AddGroupAction(TrackGroup group) {
        this.group = group;
    }

    @Override
    public String toString() {
        return "AddGroupAction: Parent-Group:" + group.getParent() + " - Group:" + group;
    }
    
    
}
