/*
 * Edit panel for one group, with a name field, a check-box list of rights and a check-box list of
 * member users, laid out in two MigLayout columns above a save button. Ticking or unticking a
 * member writes straight into that User through a selection listener, unless blockListeners is
 * set. saveSelections copies the ticked rights into the group and adds every ticked user to it.
 * The group field decides which Group is edited, and Save hands the work to
 * UserManagementPanel.saveChanges.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMBorderFactory;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.main.view.swingcomponents.UMJScrollPane;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupsEditPanel extends JPanel {

	public GroupsEditPanel(final UserManagementPanel userManagementPanel) {
		this.userManagementPanel = userManagementPanel;

		setOpaque(false);
		setBorder(UMBorderFactory.createBoxBorder(this));

		tf_name = new UMJTextField("", "Name of Group");
		tf_name.setShowResetButton(true);
		UMJLabel groupNameLabel = new UMJLabel("Group");
		SwingFactory_HC.getInstance().updateJLabelNew(groupNameLabel, "setup/extras/userManagement/jlabel[@id='groupName']");
		groupNameLabel.setLabelFor(tf_name);

		UMJLabel l_members = new UMJLabel("Members");
		SwingFactory_HC.getInstance().updateJLabelNew(l_members, "setup/extras/userManagement/jlabel[@id='members']");
		membersList = new UsersList();
		// The listener is on the check-box selection model, not the list's row selection, so only
		// tick changes reach it.
		membersList.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {
			private GroupsEditPanel owner = GroupsEditPanel.this;

			@Override
			public void valueChanged(ListSelectionEvent e) {

				// ignore while the UI is being updated
				if (owner.blockListeners)
					return;

				// Every index of the changed range is applied.
				for (int index = e.getFirstIndex(); index <= e.getLastIndex(); index++) {
					// The event range can include rows whose tick did not change, so every row in
					// it is read again: for a range of 2 to 4, rows 2, 3 and 4 each get setGroup
					// or removeGroup, based on their current state.
					boolean isSelected = owner.membersList.getCheckBoxListSelectionModel().isSelectedIndex(index);
					// The cast assumes the members list model holds only User objects.
					User u = (User) owner.membersList.getModel().getElementAt(index);

					if (isSelected)
						u.setGroup(owner.group);
					else
						u.removeGroup(owner.group);
				}
			}
		});

		UMJLabel l_rights = new UMJLabel("Rights");
		SwingFactory_HC.getInstance().updateJLabelNew(l_rights, "setup/extras/userManagement/jlabel[@id='rights']");

		rightsList = new UserRightsList();

		UMJButton b_save = new UMJButton("Save");
		SwingFactory_HC.getInstance().updateJButtonNew(b_save, "general/jbutton[@id='save']");
		b_save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				userManagementPanel.saveChanges();
			}
		});

		// Labels go in a right-aligned column with a fixed 10-pixel gap before a column of fields
		// that grows. The rights and members rows grow, with fixed 30-pixel gaps between the rows.
		setLayout(new MyMigLayout("flowx", "[right]10![left,fill,grow]", "[]30![top,grow]30![top,grow][]"));

		add(groupNameLabel);
		add(tf_name, "growx");

		add(l_rights, "newline");
		add(new UMJScrollPane(rightsList), "grow");

		add(l_members, "newline");
		add(new UMJScrollPane(membersList), "grow");

		// skip 1 leaves the label column empty, so the button sits under the fields at its
		// preferred size.
		add(b_save, "newline, skip 1, w pref!,h pref!, gaptop 20");
	}

	/**
	 * Save selections in group
	 */
	public final void saveSelections() {
		// Get selections from rights list
		if (group == null)
			return;

		// This point is reached only when a group is loaded; with no group the method returns
		// without changing anything.
		Object[] selectedRights = rightsList.getCheckBoxListSelectedValues();
		ArrayList<UserRightsEnum> rights = new ArrayList(selectedRights.length);
		for (Object o : selectedRights)
			rights.add((UserRightsEnum) o);

		// The group's rights are replaced by exactly the ticked set, so with nothing ticked they
		// become an empty list.
		group.setRights(rights);

		// Get selections from members list
		Object[] selectedMembers = membersList.getCheckBoxListSelectedValues();
		ArrayList<User> members = new ArrayList(selectedMembers.length);
		for (Object o : selectedMembers)
			members.add((User) o);

		// This only adds members; users left unticked are not removed here, because removal
		// happens only in the selection listener.
		for (User u : members) {
			u.setGroup(group);
		}
	}

	/**
	 * These fields are package-private so that other classes in the package, such as AddUserMenu,
	 * can reach them directly.
	 */
	UMJTextField tf_name;
	UsersList membersList;
	UserRightsList rightsList;
	Group group;

	private UserManagementPanel userManagementPanel;

	/**
	 * When updating UI based on changes in underlying data, listeners should be disabled
	 */
	boolean blockListeners = false;

}
