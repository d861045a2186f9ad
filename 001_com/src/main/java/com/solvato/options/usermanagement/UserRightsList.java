/*
 * Check box list of every UserRightsEnum value, drawn by UserRightsListRenderer. With
 * click-in-box-only turned off, a click anywhere in a row toggles it.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.usermanagement.UserRightsEnum;

import java.util.ArrayList;

public class UserRightsList extends CheckBoxList {

	private UserRightsListRenderer rightsRenderer;

	public UserRightsList() {
		super();
		setModel(new UserRightsListModel());
		rightsRenderer = new UserRightsListRenderer();
		setCellRenderer(rightsRenderer);
		setClickInCheckBoxOnly(false);
	}

	public ArrayList<UserRightsEnum> getSelectedRights() {
		// The checked values are copied into a new list, which is empty when nothing is checked.
		Object[] objs = getCheckBoxListSelectedValues();
		ArrayList<UserRightsEnum> rights = new ArrayList<UserRightsEnum>(objs.length);
		for (Object obj : objs) {
			rights.add((UserRightsEnum) obj);
		}
		return rights;
	}
}
