/*
 * Tree model with three fixed categories under a root: the current user, the other users and the
 * groups. reload clears all of them and rebuilds them from the UserManager singleton, then fires a
 * structure change for the whole tree. Every UserManagerListener callback triggers a full reload.
 * The other-users and groups category nodes are package-private, so callers can insert nodes into
 * them directly.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserManagerListener;

import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model backing the users and groups tree displayed in user management
 */
public class UserAndGroupsTreeModel extends DefaultTreeModel implements UserManagerListener {

	public UserAndGroupsTreeModel(UserAndGroupsTree tree, DefaultMutableTreeNode rootNode) {
		super(rootNode);

		this.tree = tree;
		this.rootNode = rootNode;

		// categories
		nodeCurrentUserCategory = new DefaultMutableTreeNode(SwingFactory_HC.getInstance().createMessageNew("setup/extras/userManagement/message[@id='current_user']"));
		nodeOtherUsersCategory = new DefaultMutableTreeNode(SwingFactory_HC.getInstance().createMessageNew("setup/extras/userManagement/message[@id='other_users']"));
		nodeGroupsCategory = new DefaultMutableTreeNode(SwingFactory_HC.getInstance().createMessageNew("setup/extras/userManagement/message[@id='groups']"));
		// reload must run after the three category nodes exist, because it clears them and fills
		// them again.
		reload();
	}

	/**
	 * Reload the tree from underlying user data
	 */
	@Override
	public void reload() {
		// Clear all childs
		nodeCurrentUserCategory.removeAllChildren();
		nodeOtherUsersCategory.removeAllChildren();
		nodeGroupsCategory.removeAllChildren();
		// The categories are removed from the root and added back later, so each reload keeps
		// their order as current user, other users, groups.
		rootNode.removeAllChildren();

		// fill children from data source
		final DefaultMutableTreeNode nodeCurrentUser = new DefaultMutableTreeNode(UserManager.getInstance().getCurrentUser());
		nodeCurrentUserCategory.add(nodeCurrentUser);

		// Collect all users
		Iterator<User> users = UserManager.getInstance().getUsers().iterator();
		while (users.hasNext()) {
			User u = users.next();
			// The current user is left out by equals. For example, with users A, B and C and
			// current user B, other users shows A and C.
			if (!u.equals(nodeCurrentUser.getUserObject())) {
				final DefaultMutableTreeNode nodeUser = new DefaultMutableTreeNode(u);
				nodeOtherUsersCategory.add(nodeUser);
			}
		}

		// Collect all groups
		Iterator<Group> groups = UserManager.getInstance().getGroups().iterator();
		while (groups.hasNext()) {
			final DefaultMutableTreeNode nodeGroup = new DefaultMutableTreeNode(groups.next());
			nodeGroupsCategory.add(nodeGroup);
		}

		// Appending in this order makes the categories children 0, 1 and 2 of the root.
		rootNode.add(nodeCurrentUserCategory);
		rootNode.add(nodeOtherUsersCategory);
		rootNode.add(nodeGroupsCategory);

		// update UI
		fireTreeStructureChanged(rootNode, getPathToRoot(rootNode), new int[] {}, null);
	}

	/**
	 * When users changes
	 */
	@Override
	public final void onUsersChanged() {
		// Every callback rebuilds the whole tree, whatever kind of change happened.
		reload();
	}

	/**
	 * When license changes
	 */
	@Override
	public final void onLicenseChanged() {
		reload();
	}

	/**
	 * When current user changes
	 */
	@Override
	public final void onCurrentUserChanged() {
		reload();
	}

	/**
	 * When current user logged out
	 */
	@Override
	public final void onLogout() {
		reload();
	}

	DefaultMutableTreeNode nodeOtherUsersCategory;

	private JTree tree;
	private DefaultMutableTreeNode rootNode;
	private DefaultMutableTreeNode nodeCurrentUserCategory;
	DefaultMutableTreeNode nodeGroupsCategory;
}
