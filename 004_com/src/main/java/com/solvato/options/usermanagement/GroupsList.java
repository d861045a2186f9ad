/*
 * Check-box list over every group held by RightsManager, in which clicking anywhere in a row
 * toggles its check; getGroups returns the checked entries cast to Group.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.rights.Group;

import java.util.ArrayList;

public class GroupsList extends CheckBoxList {

    private GroupsListRenderer renderer;

    public GroupsList() {
        setModel(new GroupsListModel());
        renderer = new GroupsListRenderer(this);
        setCellRenderer(renderer);
        setClickInCheckBoxOnly(false);
    }

    public ArrayList<Group> getGroups() {
        Object[] objs = getCheckBoxListSelectedValues();
        ArrayList<Group> groups = new ArrayList<Group>(objs.length);

        for (Object obj : objs) {
            groups.add((Group) obj);
        }
        return groups;
    }
}
