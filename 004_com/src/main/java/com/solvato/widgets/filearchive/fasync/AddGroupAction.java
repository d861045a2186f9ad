/*
 * Carries one group for archive synchronisation to add; the processing task inserts it beneath the
 * group's own parent.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.PlaylistNode2;

public class AddGroupAction implements FASyncItem_IF
{
    public PlaylistNode2 group = null;
    
    public AddGroupAction(PlaylistNode2 group)
    {
        this.group = group;
    }

    public String toString()
    {
        return "AddGroupAction: Parent-Group:" + group.getParent() + " - Group:" + group;
    }
}
