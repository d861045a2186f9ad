package com.solvato.widgets.filearchive.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class FATreeNode extends DefaultMutableTreeNode {

    /**
     * Subclasses set this once their children are loaded; the tree listeners set it when they move
     * over children loaded into a copy of the node.
     */
    public boolean explored = false;

    public FATreeNode(Object o) {
        super(o);
    }

    public boolean isExplored() {
        return explored;
    }

    public void explore() {
        // does nothing by default, subclasses load their child nodes here
    }

    @Override
    public String toString() {
        // Throws NullPointerException when the node has no user object.
        return userObject.toString();
    }

}
