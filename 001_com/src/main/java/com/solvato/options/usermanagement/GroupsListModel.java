/*
 * List model that asks UserManager for its group list on every call instead of keeping a copy, so
 * size and elements match the manager's groups at the moment of the call.
 */
package com.solvato.options.usermanagement;

import com.solvato.usermanagement.UserManager;

import javax.swing.AbstractListModel;

/**
 * Same as UsersListModel but with groups
 *
 */
public class GroupsListModel extends AbstractListModel {
	@Override
	public int getSize() {
		return UserManager.getInstance().getGroups().size();
	}

	@Override
	public Object getElementAt(final int index) {
		return UserManager.getInstance().getGroups().get(index);
	}
}
