/*
 * List model that reads the groups from the UserManager singleton on every call, so it keeps no
 * copy and fires no change events of its own.
 */
package com.solvato.options.usermanagement;

import com.solvato.usermanagement.UserManager;

import javax.swing.AbstractListModel;

/**
 * List model for a list of groups
 */
public class GroupsListModel extends AbstractListModel {

	@Override
	public int getSize() {
		return UserManager.getInstance().getGroups().size();
	}

	@Override
	public Object getElementAt(int index) {
		return UserManager.getInstance().getGroups().get(index);
	}
}
