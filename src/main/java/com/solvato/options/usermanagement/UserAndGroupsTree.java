package com.solvato.options.usermanagement;

import com.explodingpixels.macwidgets.plaf.SourceListTreeUI;
import com.solvato.main.view.swingcomponents.UMJTree;

import java.awt.Dimension;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree, displaying current user, all users plus groups
 */
public class UserAndGroupsTree extends UMJTree {

	public UserAndGroupsTree() {
		model = new UserAndGroupsTreeModel(this, new DefaultMutableTreeNode("Root"));
		setModel(model);
		// Fixed 24px rows for the source-list look.
		setRowHeight(24);
		setCellRenderer(new UserAndGroupsTreeCellRenderer());

		SourceListTreeUI ui = new SourceListTreeUI();
		setUI(ui);
		ui.setColorScheme(new UserManagementColorScheme());

		setPreferredSize(new Dimension(150, -1));
	}

	/**
	 * Get selected tree node, may be null
	 * 
	 * @return tree's Object, may be null
	 */
	public final DefaultMutableTreeNode getSelectedNode() {
		TreePath tp = getSelectionPath();
		if (tp == null)
			return null;
		return (DefaultMutableTreeNode) tp.getLastPathComponent();
	}

	/**
	 * Manually fire the selected node, to update its UI representation
	 */
	public final void fireSelectedNodeChanged() {
		UserAndGroupsTreeModel model = this.model;
		DefaultMutableTreeNode node = getSelectedNode();
		// Needs a selection. getSelectedNode returns null otherwise, and getPath would throw.
		TreePath path = new TreePath(node.getPath());
		TreeModelEvent tme = new TreeModelEvent(model, path);
		int size = model.getTreeModelListeners().length;
		// Listeners are notified last to first, the same order Swing's own models use.
		for (int i = size - 1; i >= 0; i--) {
			model.getTreeModelListeners()[i].treeNodesChanged(tme);
		}
	}

	UserAndGroupsTreeModel model;
}
