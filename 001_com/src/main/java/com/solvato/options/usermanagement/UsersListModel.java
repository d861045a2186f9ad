/*
 * List model that reads UserManager.getInstance().getUsers() on every call, so its size and
 * elements follow the manager's current users without keeping a copy.
 */
package com.solvato.options.usermanagement;

import com.solvato.usermanagement.UserManager;

import javax.swing.AbstractListModel;

public class UsersListModel extends AbstractListModel {

	public UsersListModel() {
	}

	@Override
	public int getSize() {
		return UserManager.getInstance().getUsers().size();
	}

	@Override
	public Object getElementAt(int index) {
		return UserManager.getInstance().getUsers().get(index);
	}
}
