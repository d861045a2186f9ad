/*
 * Popup menu with add-user and add-group items, built by MenuFactory from a message path and
 * created only once. Each action makes an empty object, registers it with the UserManager
 * singleton and notifies its listeners. It then appends a node for the object under the matching
 * category of the user-management tree, selects that node and focuses the name field of the
 * matching edit panel.
 */
package com.solvato.options.usermanagement;

import com.solvato.main.view.swingcomponents.MyUMJPopupMenu;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserManagerListener;
import com.solvato.util.MenuFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 
 * Popup menu for add user and add group
 *
 */
public class AddUserMenu extends MyUMJPopupMenu implements ActionListener {
	private UserManagementPanel userManagementPanel;

	/**
	 * Only the panel passed on the first call is kept; arguments on later calls are ignored.
	 */
	public static AddUserMenu getInstance(UserManagementPanel userManagementPanel) {
		if (instance == null) {
			instance = new AddUserMenu(userManagementPanel);
		}
		return instance;
	}

	private AddUserMenu(UserManagementPanel userManagementPanel) {
		this.userManagementPanel = userManagementPanel;

		create();
		initConfigure();
	}

	@Override
	public void create() {
		MenuFactory.getInstance().createJPopupMenuNew("setup/extras/userManagement/popupmenu[@id='add']", this, this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Items are told apart by component name, so the names in the menu definition must be
		// exactly "add_user" and "add_group".
		Component source = (Component) e.getSource();
		String id = source.getName();

		// Add new user button clicked, show edit panel
		if (id.equals("add_user")) {
			User user = new User("", "", null);
			UserManager manager = UserManager.getInstance();
			manager.userData.addUser(user);
			// User data is saved at once, before any name has been entered.
			manager.userData.save();
			for (UserManagerListener listener : manager.listeners) {
				listener.onUsersChanged();
			}

			// insert into tree and select it
			UserAndGroupsTree tree = userManagementPanel.usersAndGroupsTree;
			UserAndGroupsTreeModel model = tree.model;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(user);
			// Inserting at the child count appends the node as the last child of the other-users
			// category.
			model.insertNodeInto(node, model.nodeOtherUsersCategory, model.nodeOtherUsersCategory.getChildCount());
			tree.setSelectionPath(new TreePath(node.getPath()));
			userManagementPanel.userEditPanel.tf_username.requestFocus();
		}
		// Add group button clicked
		else if (id.equals("add_group")) {
			Group group = new Group("");
			UserManager manager = UserManager.getInstance();
			// If the group list is null, the group is not stored and no listener is told, but a
			// node for it is still added to the tree below.
			if (manager.getGroups() != null) {
				manager.getGroups().add(group);
				for (UserManagerListener listener : manager.listeners) {
					// Listeners are told through onLicenseChanged, and nothing is saved here,
					// unlike the add-user branch.
					listener.onLicenseChanged();
				}
			}

			// insert into tree and select it
			UserAndGroupsTree tree = userManagementPanel.usersAndGroupsTree;
			UserAndGroupsTreeModel model = tree.model;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
			model.insertNodeInto(node, model.nodeGroupsCategory, model.nodeGroupsCategory.getChildCount());
			tree.setSelectionPath(new TreePath(node.getPath()));
			userManagementPanel.groupsEditPanel.tf_name.requestFocus();
		}
	}

	/**
	 * Singleton implementation
	 */
	private static AddUserMenu instance = null;

}
