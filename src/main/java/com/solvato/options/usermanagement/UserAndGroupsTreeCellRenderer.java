/*
 * Lets the default tree renderer set colors and the node's text, then replaces the text and icon
 * according to the node's user object.
 */
package com.solvato.options.usermanagement;

import com.solvato.usermanagement.Group;
import com.solvato.usermanagement.User;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a user node by name with the user's icon, a group node by name, and a category node by its
 * label.
 */
public class UserAndGroupsTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Every node of this tree must be a DefaultMutableTreeNode, or this cast throws
		// ClassCastException.
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof User) {
			User user = (User) userObject;
			setText(user.getName());
			setIcon(user.getIcon());
		} else if (userObject instanceof Group) {
			setText(((Group) userObject).getName());
			// Icons are cleared for groups and other nodes, so the default leaf and folder icons
			// never appear.
			setIcon(null);
		} else {
			// Other user objects keep the text the default renderer gave them, which is their
			// toString.
			setIcon(null);
		}
		return this;
	}
}
