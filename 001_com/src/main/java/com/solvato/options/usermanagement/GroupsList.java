/*
 * Checkbox list of all groups, backed by a GroupsListModel and drawn by a GroupsListRenderer; a
 * click anywhere on a row toggles it, not only a click on the box.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.usermanagement.Group;

import java.util.ArrayList;

public class GroupsList extends CheckBoxList
{
	private GroupsListRenderer renderer;

	public GroupsList()
	{
		setModel(new GroupsListModel());
		renderer = new GroupsListRenderer(this);
		setCellRenderer(renderer);
		setClickInCheckBoxOnly(false);
	}

	public ArrayList<Group> getSelectedGroups()
	{
		// Casts each ticked value to Group, so the list must hold only groups; an empty selection
		// gives an empty list.
		Object[] objs = getCheckBoxListSelectedValues();
		ArrayList<Group> groups = new ArrayList<Group>(objs.length);
		for (final Object obj : objs)
		{
			groups.add((Group) obj);
		}
		return groups;
	}
}
