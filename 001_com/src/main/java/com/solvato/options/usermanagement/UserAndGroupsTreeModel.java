/*
 * Tree model with three fixed heading nodes under the root: the current user, the other users and
 * the groups, each labelled with a message text from SwingFactory_HC. reload rebuilds every child
 * from UserManager and announces a structure change from the root. Each UserDataListener callback
 * simply calls reload, so any added or removed user or group redraws the whole tree. addUserNode
 * and addGroupNode instead insert one node with an insert event, and fireNodeChanged reports an
 * edit to a single node.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;
import com.solvato.usermanagement.UserDataListener;
import com.solvato.usermanagement.UserManager;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree model for the users and groups tree in the UserManagementPanel
 *
 */
@SuppressWarnings("serial")
public class UserAndGroupsTreeModel extends DefaultTreeModel implements
        UserDataListener
{

	private DefaultMutableTreeNode rootNode;
	private DefaultMutableTreeNode otherUsersNode;
	private DefaultMutableTreeNode currentUserNode;
	private DefaultMutableTreeNode groupsNode;
	private JTree tree;

	public UserAndGroupsTreeModel(final JTree tree,
	        final DefaultMutableTreeNode root)
	{
		super(root);
		this.tree = tree;
		this.rootNode = root;
		this.currentUserNode = new DefaultMutableTreeNode(SwingFactory_HC.getInstance()
		        .createMessageNew(
		                "setup/extras/userManagement/message[@id='current_user']"));
		this.otherUsersNode = new DefaultMutableTreeNode(SwingFactory_HC
		        .getInstance().createMessageNew(
		                "setup/extras/userManagement/message[@id='other_users']"));
		this.groupsNode = new DefaultMutableTreeNode(SwingFactory_HC
		        .getInstance().createMessageNew(
		                "setup/extras/userManagement/message[@id='groups']"));
		// The heading nodes must exist before this call, because reload fills them and attaches
		// them to the root.
		reload();
	}

	@Override
	public void reload()
	{
		// The headings and the root are cleared first, so a repeated reload does not duplicate
		// nodes; the same heading objects are then filled again and reattached.
		this.currentUserNode.removeAllChildren();
		this.otherUsersNode.removeAllChildren();
		this.groupsNode.removeAllChildren();
		this.rootNode.removeAllChildren();
		DefaultMutableTreeNode nodeCurrentUser = new DefaultMutableTreeNode(
		        UserManager.getInstance().getCurrentUser());
		this.currentUserNode.add(nodeCurrentUser);

		//add all users except current
		ArrayList<User> users = UserManager.getInstance().getUsers();
		for (final Iterator iterator = users.iterator(); iterator.hasNext();)
		{
			User user = (User) iterator.next();
			// The current user is matched with equals, so it appears only under its own heading
			// and is left out of the other users.
			if (!user.equals(nodeCurrentUser.getUserObject()))
			{
				DefaultMutableTreeNode nodeUser = new DefaultMutableTreeNode(user);
				this.otherUsersNode.add(nodeUser);
			}
		}

		//add all groups
		ArrayList<Group> groups = UserManager.getInstance().getGroups();
		for (final Iterator<Group> itGroups = groups.iterator(); itGroups.hasNext();)
		{
			DefaultMutableTreeNode nodeGroup = new DefaultMutableTreeNode(itGroups.next());
			this.groupsNode.add(nodeGroup);
		}


		this.rootNode.add(this.currentUserNode);
		this.rootNode.add(this.otherUsersNode);
		this.rootNode.add(this.groupsNode);
		// Passing the root path with empty child indices and no children marks the whole tree as
		// changed, so listeners read it again from the root.
		fireTreeStructureChanged(this.rootNode, getPathToRoot(this.rootNode),
		        new int[0], null);

	}

	public DefaultMutableTreeNode getOtherUsersNode()
	{
		return otherUsersNode;
	}

	public DefaultMutableTreeNode getCurrentUserNode()
	{
		return currentUserNode;
	}

	public DefaultMutableTreeNode getGroupsNode()
	{
		return groupsNode;
	}

	public DefaultMutableTreeNode addUserNode(final User user)
	{
		DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(user);
		// Inserting at getChildCount puts the node last, and insertNodeInto sends a nodes-inserted
		// event so the tree shows it without a reload.
		insertNodeInto(userNode, this.otherUsersNode, this.otherUsersNode
		        .getChildCount());
		return userNode;
	}

	public DefaultMutableTreeNode addGroupNode(final Group group)
	{
		DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
		insertNodeInto(groupNode, this.groupsNode, this.groupsNode
		        .getChildCount());
		return groupNode;
	}

	public void fireNodeChanged(final DefaultMutableTreeNode changedNode)
	{
		// The event carries the full path of the changed node, and listeners are notified from the
		// last registered to the first.
		TreePath parentPath = new TreePath(changedNode.getPath());
		TreeModelEvent tme = new TreeModelEvent(this, parentPath);
		for (int i = getTreeModelListeners().length - 1; i >= 0; --i)
		{
			TreeModelListener l = getTreeModelListeners()[i];
			l.treeNodesChanged(tme);
		}

	}

	@Override
	public void onUserAdded(final User user)
	{
		// Every data change is answered with a full rebuild rather than a targeted insert or
		// removal.
		reload();
	}

	@Override
	public void onGroupAdded(final Group group)
	{
		reload();
	}

	@Override
	public void onUserRemoved(final User user)
	{
		reload();
	}

	@Override
	public void onGroupRemoved(final Group group)
	{
		reload();
	}

}
