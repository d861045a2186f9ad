/*
 * Check-box list of user groups, filled from GroupsListModel and drawn by GroupsListRenderer;
 * clicking anywhere on a row toggles its tick.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;

/**
 * User group list
 */
public class GroupsList extends CheckBoxList {

	public GroupsList() {
		setModel(new GroupsListModel());
		cellRenderer = new GroupsListRenderer(this);
		setCellRenderer(cellRenderer);
		setClickInCheckBoxOnly(false);
	}
 
	private GroupsListRenderer cellRenderer;
}
