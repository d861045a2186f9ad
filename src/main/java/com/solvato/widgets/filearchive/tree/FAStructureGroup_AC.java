/*
 * Group object behind the structure tree nodes. It holds its own display name, an optional SQL
 * statement, a group type and a track count. Each instance gets a fresh GUID as its id, but once
 * sql is set, getId derives the id from the statement instead.
 */
package com.solvato.widgets.filearchive.tree;

import com.bley.util.Stuff_HC;
import com.solvato.id3.TrackGroup;

public class FAStructureGroup_AC extends TrackGroup {

    private String name;

    public String sql;
    public String groupType;
    /**
     * Shown in brackets by FAStructureNode.toString, but only when it is above zero.
     */
    public int count;

    public FAStructureGroup_AC(String name) {
        super();
        id = Stuff_HC.createGUID();
        this.name = name;
    }

    public FAStructureGroup_AC() {
        super();
        id = Stuff_HC.createGUID();
    }

    @Override
    public final String getDisplayName() {
        return name;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }


    // a group with a sql statement gets an id derived from that statement
    @Override
    public final String getId() {
        // Equal statements give equal hashCode values, so two groups with the same SQL share one
        // id.
        if (sql != null) {
            return ""+sql.hashCode();
        } else {
            return id;
        }
    }

}
