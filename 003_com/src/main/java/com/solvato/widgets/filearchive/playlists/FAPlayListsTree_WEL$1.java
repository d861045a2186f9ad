package com.solvato.widgets.filearchive.playlists;

import com.solvato.widgets.filearchive.tree.FAStructureNode;

import java.util.logging.Level;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Worker that explores a detached copy of one structure node off the event thread, then moves its
 * children over and tells the owner's tree model that the node's structure changed.
 */
class FAPlayListsTree_WEL$1 extends SwingWorker {

	private FAStructureNode	node;
	private FAStructureNode	loadedNode;
	private FAPlayListsTree_WEL owner;

	FAPlayListsTree_WEL$1(FAPlayListsTree_WEL tree_WEL, FAStructureNode p_node) {
		super();
		this.node = p_node;
		this.loadedNode = (FAStructureNode) p_node.clone();
		this.owner = tree_WEL;
	}

	/**
	 * Any failure is logged through the owner's logger. The result is always TRUE and done() does
	 * not read it.
	 */
	protected Object doInBackground() throws Exception {
		try {
			loadedNode.explore();
		} catch (Throwable t) {
			owner.logger.log(Level.WARNING, "", t);
		}
		return Boolean.TRUE;
	}

	protected void done() {
		// Only the first finished load of the node moves its children over.
		if (!node.isExplored() && loadedNode.isExplored()) {
			while (loadedNode.getChildCount() > 0) {
				node.add((DefaultMutableTreeNode) loadedNode.getFirstChild());
			}
			node.explored = true;
		}
		if (owner.tree instanceof FAPlayListsTree) {
			// update PlayListTree
			((DefaultTreeModel)owner.tree.getModel()).nodeStructureChanged(node);
		}
	}
}
