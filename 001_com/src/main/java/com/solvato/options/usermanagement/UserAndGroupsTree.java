/*
 * Source-list style tree that shows the current user, the other users and the groups under three
 * headings, with rows 24 pixels high. It owns a UserAndGroupsTreeModel and wraps it with helpers.
 * These read the selected node's user object, add and select a new user or group node, refresh the
 * selected row, or remove it.
 */
package com.solvato.options.usermanagement;

import com.explodingpixels.macwidgets.plaf.SourceListTreeUI;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree to show all groups, users currentuser
 *
 */
@SuppressWarnings("serial")
public class UserAndGroupsTree extends UMJTree
{

	private UserAndGroupsTreeModel treeModel;

	public UserAndGroupsTree()
	{
		treeModel = new UserAndGroupsTreeModel(this, new DefaultMutableTreeNode(
		        "Root"));
		setModel(treeModel);
		setRowHeight(24);
		setCellRenderer(new UserAndGroupsTreeCellRenderer());
		SourceListTreeUI ui = new SourceListTreeUI();
		setUI(ui);
		ui.a(new UserManagementColorScheme());
		setPreferredSize(new Dimension(150, -1));
	};

	/**
	 * Returns whatever the selected node holds (a User, a Group or a heading text), or null when
	 * nothing is selected.
	 */
	public Object getSelectedObject()
	{
		TreePath tp = getSelectionPath();
		if (tp == null)
			return null;
		if (tp.getLastPathComponent() != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp
			        .getLastPathComponent();
			return node.getUserObject();
		}
		return null;
	}

	/**
	 * Always appends a new node under the other users heading and selects it; it does not look for
	 * an existing node.
	 */
	public void selectUser(final User user)
	{
		DefaultMutableTreeNode userNode = treeModel.addUserNode(user);
		setSelectionPath(new TreePath(userNode.getPath()));
	}

	public void selectGroup(final Group group)
	{
		DefaultMutableTreeNode userNode = treeModel.addGroupNode(group);
		setSelectionPath(new TreePath(userNode.getPath()));
	}

	public DefaultMutableTreeNode getSelectedNode()
	{
		TreePath tp = getSelectionPath();
		if (tp == null)
			return null;
		return (DefaultMutableTreeNode) tp.getLastPathComponent();
	}

	public void notifyNodeChanged()
	{
		treeModel.fireNodeChanged(getSelectedNode());
	}

	/**
	 * Expects a selection. The node is detached through the model so that the tree receives the
	 * removal event.
	 */
	public void removeSelectedNode()
	{
		DefaultMutableTreeNode selectedNode = getSelectedNode();
		treeModel.removeNodeFromParent(selectedNode);

	}

}
