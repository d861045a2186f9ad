/*
 * Tree view for the user management screen, built on UserAndGroupsTreeModel with its current user,
 * other users and groups sections, and drawn with the source-list UI and a custom color scheme.
 * Callers read the selection as a node or as its user object, append and select new users or
 * groups, refresh the selected node after an edit, and remove it.
 */
package com.solvato.options.usermanagement;

import com.explodingpixels.macwidgets.plaf.SourceListTreeUI;
import com.solvato.main.view.swingcomponents.UMJTree;
import com.solvato.rights.Group;
import com.solvato.rights.User;

import java.awt.Dimension;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class UserAndGroupsTree extends UMJTree {

    private UserAndGroupsTreeModel model;

    public UserAndGroupsTree() {
        model = new UserAndGroupsTreeModel(this, new DefaultMutableTreeNode("Root"));
        setModel(model);
        setRowHeight(24);
        setCellRenderer(new UserAndGroupsTreeCellRenderer());

        SourceListTreeUI ui = new SourceListTreeUI();
        setUI(ui);
        ui.setColorScheme(new UserManagementColorScheme());

        setPreferredSize(new Dimension(150, -1));
    }

    /**
     * Returns whatever the selected node holds: a User, a Group, or a section's label text; null
     * when nothing is selected.
     */
    public Object getSelectedObject() {
        TreePath tp = getSelectionPath();
        if (tp == null) {
            return null;
        }

        if (tp.getLastPathComponent() != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
            return node.getUserObject();
        }
        return null;
    }

    /**
     * Always appends a new node under other users, so it is meant for a user not yet in the tree.
     */
    public void selectUser(User user) {
        DefaultMutableTreeNode userNode = model.addUserNode(user);
        setSelectionPath(new TreePath(userNode.getPath()));
    }

    public void selectGroup(Group group) {
        DefaultMutableTreeNode userNode = model.addGroupNode(group);
        setSelectionPath(new TreePath(userNode.getPath()));
    }

    public DefaultMutableTreeNode getSelectedNode() {
        TreePath tp = getSelectionPath();
        if (tp == null) {
            return null;
        }

        return (DefaultMutableTreeNode) tp.getLastPathComponent();
    }

    /**
     * Repaints the selected row after its object changed in place, for example a renamed user.
     */
    public void notifySelectedNodeChanged() {
        model.fireNodesChanged(getSelectedNode());
    }

    /**
     * Expects a selected node below the root.
     */
    public void removeSelectedNode() {
        DefaultMutableTreeNode selectedNode = getSelectedNode();
        model.removeNodeFromParent(selectedNode);
    }

}
