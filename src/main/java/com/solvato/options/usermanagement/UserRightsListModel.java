/*
 * Lists every UserRightsEnum constant in declaration order. Index i maps to the i-th entry of
 * values(), and the size is that array's length.
 */
package com.solvato.options.usermanagement;

import com.solvato.usermanagement.UserRightsEnum;

import javax.swing.AbstractListModel;

public class UserRightsListModel extends AbstractListModel {

	public UserRightsListModel() {
	}

	@Override
	public int getSize() {
		return UserRightsEnum.values().length;
	}

	@Override
	public Object getElementAt(int index) {
		return UserRightsEnum.values()[index];
	}
}
