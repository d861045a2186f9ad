/*
 * System group for recordings, identified by the RECORDINGS id and shown by its display name.
 */
package com.solvato.widgets.filearchive.tree;

import com.solvato.id3.SystemGroup;

public class FARecordsGroup extends FASystemGroup {

    public FARecordsGroup(String name) {
        super(name);
        this.id = SystemGroup.RECORDINGS.id;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
