/*
 * Panel for editing one group: a name field, a checkbox list of rights, a checkbox list of member
 * users, and a save button that calls saveChanges on the owning UserManagementPanel. setGroup
 * fills the controls from a group while the updating flag is set, so the membership listener
 * ignores the selection changes this causes. After loading, ticking or clearing a user adds or
 * removes that user's membership at once. The rights reach the group only when save is called.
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
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel for editing one group
 *
 */
@SuppressWarnings("serial")
public class GroupsEditPanel extends JPanel
{
	private UMJTextField nameField;
	private UsersList usersList;
	private UserRightsList rightsList;
	private Group group;
	private UserManagementPanel userManagementPanel;
	/**
	 * True while setGroup is loading a group. The users list listener returns early during that
	 * time, so ticks made by code do not change memberships.
	 */
	private boolean updating=false;

	public GroupsEditPanel(final UserManagementPanel userManagementPanel)
	{
		this.userManagementPanel = userManagementPanel;
		setOpaque(false);

		setBorder(UMBorderFactory.createBoxBorder(this));
		nameField = new UMJTextField("", "Name of Group");
		nameField.setShowResetButton(true);
		UMJLabel groupNameLabel = new UMJLabel("Group");
		SwingFactory_HC.getInstance().updateJLabelNew(groupNameLabel, "setup/extras/userManagement/jlabel[@id='groupName']");
		groupNameLabel.setLabelFor(nameField);

		UMJLabel membersLabel = new UMJLabel("Members");
		SwingFactory_HC.getInstance().updateJLabelNew(membersLabel, "setup/extras/userManagement/jlabel[@id='members']");
		usersList = new UsersList();
		usersList.getCheckBoxListSelectionModel().addListSelectionListener( new ListSelectionListener()
		{

			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				if (updating)
					return;
				// The event gives only a range of indices that may have changed, so every index in
				// it is matched to its current tick state. For example, a range of 2 to 4 calls
				// setGroup or removeGroup for all three users, including unchanged ones.
				for (int index = e.getFirstIndex(); index <= e.getLastIndex(); index++) {
					boolean clicked = usersList.getCheckBoxListSelectionModel().isSelectedIndex(index);
					User user = usersList.getUserAt(index);
					if (clicked)
						user.setGroup(group);
					else
						user.removeGroup(group);
				}

			}
		});

		UMJLabel rightsLabel = new UMJLabel("Rights");
		SwingFactory_HC.getInstance().updateJLabelNew(rightsLabel, "setup/extras/userManagement/jlabel[@id='rights']");
		rightsList = new UserRightsList();

		UMJButton saveButton= new UMJButton("Save");
		SwingFactory_HC.getInstance().updateJButtonNew(saveButton, "general/jbutton[@id='save']");
		saveButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				userManagementPanel.saveChanges();
			}
		});
		setLayout(new MyMigLayout("flowx", "[right]10![left,fill,grow]",
				"[]30![top,grow]30![top,grow][]"));
		add(groupNameLabel);
		add(nameField, "growx");
		add(rightsLabel, "newline");
		add(new UMJScrollPane(rightsList), "grow");
		add(membersLabel, "newline");
		add(new UMJScrollPane(usersList), "grow");
		add(saveButton, "newline, skip 1, w pref!,h pref!, gaptop 20");

	}

	public void save()
	{
		if (group==null)
			return;

		// The group's rights are replaced by the current selection. Selected users are only added
		// to the group here; unticked users are not touched, since removing them is left to the
		// selection listener.
		ArrayList<UserRightsEnum> rights = rightsList.getSelectedRights();
		group.setRights(rights);

		ArrayList<User> users = usersList.getSelectedUsers();
		for (Iterator iterator = users.iterator(); iterator.hasNext();)
		{
			User user = (User) iterator.next();
			user.setGroup(group);
		}
	}


	public void setGroup(Group group)
	{
		updating=true;
		this.group = group;
		// A fresh model and cleared selections ensure nothing from the previously shown group
		// stays ticked before the new group's members and rights are added.
		usersList.setModel(new UsersListModel());
		usersList.selectNone();
		rightsList.selectNone();
		// A null group clears the name and leaves both lists unticked.
		if (group==null)
			nameField.setText("");
		else
		{
			nameField.setText(group.getName());
			//set selected users
			ArrayList<User> users = UserManager.getInstance().getUsersInGroup(group);
			for (Iterator iterator = users.iterator(); iterator.hasNext();)
			{
				User user = (User) iterator.next();
				usersList.addCheckBoxListSelectedValue(user, true);
			}

			//set selectd rights
			for (UserRightsEnum right : group.getRights())
			rightsList.addCheckBoxListSelectedValue(right, true);
		}
		updating=false;

	}
	public UMJTextField getNameField()
	{
		return nameField;
	}

	public void focusName()
	{
		nameField.requestFocus();
	}

	public Group getGroup()
	{
		return group;
	}
}
