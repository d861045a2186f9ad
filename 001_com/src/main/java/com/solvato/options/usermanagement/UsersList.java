/*
 * Check box list of the users held by UserManager, backed by UsersListModel. Its renderer receives
 * this list in its constructor.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.usermanagement.User;

import java.util.ArrayList;

public class UsersList extends CheckBoxList {

	private UserListRenderer userRenderer;

	public UsersList() {
		super();
		setModel(new UsersListModel());
		userRenderer = new UserListRenderer(this);
		setCellRenderer(userRenderer);
		setClickInCheckBoxOnly(false);
	}

	public ArrayList<User> getSelectedUsers() {
		// The checked entries are cast to User and copied into a new list, which is empty when
		// none are checked.
		Object[] objs = getCheckBoxListSelectedValues();
		ArrayList<User> users = new ArrayList<User>(objs.length);
		for (Object obj : objs) {
			users.add((User) obj);
		}
		return users;
	}

	public User getUserAt(int index) {
		// Each call reads UserManager's current users through the model, so the index must be
		// below their current count.
		return (User) getModel().getElementAt(index);
	}
}
