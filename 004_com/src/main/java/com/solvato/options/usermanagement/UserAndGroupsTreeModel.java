/*
 * Holds the tree behind UserAndGroupsTree: a root with three fixed section nodes (current user,
 * other users, groups) whose children reload rebuilds from RightsManager. Every RightsListener
 * event triggers a full reload instead of a local edit. addUserNode and addGroupNode append single
 * nodes and fire insert events for the tree. fireNodesChanged lets the view repaint one node whose
 * object changed in place.
 */
package com.solvato.options.usermanagement;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.rights.Group;
import com.solvato.rights.RightsListener;
import com.solvato.rights.RightsManager;
import com.solvato.rights.User;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class UserAndGroupsTreeModel extends DefaultTreeModel implements RightsListener {

    private JTree tree;

    private DefaultMutableTreeNode rootNode;
    private DefaultMutableTreeNode otherUsersNode;
    private DefaultMutableTreeNode currentUserNode;
    private DefaultMutableTreeNode groupsNode;

    public UserAndGroupsTreeModel(JTree tree, DefaultMutableTreeNode root) {
        super(root);
        this.tree = tree;
        rootNode = root;

        // The three section nodes are created before reload, which needs them; their labels come
        // from message keys.
        currentUserNode = new DefaultMutableTreeNode(SwingFactory_HC.getInstance().createMessageNew("setup/extras/userManagement/message[@id='current_user']"));
        otherUsersNode = new DefaultMutableTreeNode(SwingFactory_HC.getInstance().createMessageNew("setup/extras/userManagement/message[@id='other_users']"));
        groupsNode = new DefaultMutableTreeNode(SwingFactory_HC.getInstance().createMessageNew("setup/extras/userManagement/message[@id='groups']"));
        reload();
    }

    /**
     * Clears children bottom-up, then re-adds the sections in a fixed order, so they always sit at
     * root indices 0, 1 and 2.
     */
    @Override
    public void reload() {

        currentUserNode.removeAllChildren();
        otherUsersNode.removeAllChildren();
        groupsNode.removeAllChildren();
        rootNode.removeAllChildren();

        DefaultMutableTreeNode nodeCurrentUser = new DefaultMutableTreeNode(RightsManager.getInstance().getCurrentUser());
        currentUserNode.add(nodeCurrentUser);

        ArrayList<User> users = RightsManager.getInstance().getUsers();
        for (Iterator<User> it = users.iterator(); it.hasNext();) {
            User user = it.next();
            // Skips the current user, matched by User.equals, so that user is not listed twice.
            if (!user.equals(nodeCurrentUser.getUserObject())) {
                DefaultMutableTreeNode nodeUser = new DefaultMutableTreeNode(user);
                otherUsersNode.add(nodeUser);
            }
        }

        ArrayList<Group> groups = RightsManager.getInstance().getGroups();
        for (Iterator<Group> it = groups.iterator(); it.hasNext();) {
            DefaultMutableTreeNode nodeGroup = new DefaultMutableTreeNode(it.next());
            groupsNode.add(nodeGroup);
        }

        rootNode.add(currentUserNode);
        rootNode.add(otherUsersNode);
        rootNode.add(groupsNode);

        // One structure event for the root with no child indices makes listeners re-read the whole
        // tree.
        fireTreeStructureChanged(rootNode, getPathToRoot(rootNode), new int[] {}, null);
    }

    public DefaultMutableTreeNode getOtherUsersNode() {
        return otherUsersNode;
    }

    public DefaultMutableTreeNode getCurrentUserNode() {
        return currentUserNode;
    }

    public DefaultMutableTreeNode getGroupsNode() {
        return groupsNode;
    }

    /**
     * insertNodeInto appends at the current child count and fires a nodes-inserted event, so the
     * tree updates without a reload.
     */
    public DefaultMutableTreeNode addUserNode(User user) {
        DefaultMutableTreeNode userNode = new DefaultMutableTreeNode(user);
        insertNodeInto(userNode, otherUsersNode, otherUsersNode.getChildCount());
        return userNode;
    }

    public DefaultMutableTreeNode addGroupNode(Group group) {
        DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
        insertNodeInto(groupNode, groupsNode, groupsNode.getChildCount());
        return groupNode;
    }

    /**
     * The event carries only the path to the node itself, with no child indices. Listeners are
     * called last to first, as Swing models do, and getTreeModelListeners is read again on each
     * pass.
     */
    public void fireNodesChanged(DefaultMutableTreeNode changedNode) {
        TreePath treePath = new TreePath(changedNode.getPath());
        TreeModelEvent event = new TreeModelEvent(this, treePath);
        for (int i = getTreeModelListeners().length - 1; i >= 0; i--) {
            TreeModelListener l = getTreeModelListeners()[i];
            l.treeNodesChanged(event);
        }
    }

    /**
     * Any add or remove rebuilds all sections; the changed user or group itself is not used.
     */
    @Override
    public void userAdded(User user) {
        reload();
    }

    @Override
    public void groupAdded(Group group) {
        reload();
    }

    @Override
    public void userRemoved(User user) {
        reload();
    }

    @Override
    public void groupRemoved(Group group) {
        reload();
    }
}
