/*
 * A JIDE CheckBoxList of all users known to RightsManager. It returns the checked users as a typed
 * list and the user at a row.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.rights.User;

import java.util.ArrayList;

public class UsersList extends CheckBoxList {

    private UserListRenderer renderer;

    public UsersList() {
        setModel(new UsersListModel());
        renderer = new UserListRenderer(this);
        setCellRenderer(renderer);
        // Lets a click anywhere on a row toggle its check box.
        setClickInCheckBoxOnly(false);
    }

    public ArrayList<User> getSelectedUsers() {
        Object[] objs = getCheckBoxListSelectedValues();
        // Copies the checked values into a list sized to fit and casts each one to User, in the
        // order JIDE returns them.
        ArrayList<User> users = new ArrayList<User>(objs.length);
        for (Object obj : objs){
            users.add((User) obj);
        }
        return users;
    }

	public User getUserAt(int index) {
		// Reads the user straight from the live model, so the index must be below the current
		// number of users in RightsManager.
		return ((User) getModel().getElementAt(index));
	}
}
