/*
 * Keeps the playlist tree persistent: the model's constructor registers a listener on the model
 * itself, and each nodes-changed or structure-changed event passes the whole tree, from the root
 * down, to the file archive database's saveTree.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.tree.FATreeNode;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * DefaultTreeModel that saves the tree whenever it changes
 */
public class FAPlayListsTree_TM extends DefaultTreeModel {

	/**
	 * The file archive singleton is fetched once per model, and the listener reaches the database
	 * through it.
	 */
	FileArchive		fileArchive	= FileArchive.getInstance();

	public FAPlayListsTree_TM(FATreeNode node) {
		super(node);

		// listen to changes in the tree
		addTreeModelListener(new TreeModelListener() {
			private FAPlayListsTree_TM	treeModel	= FAPlayListsTree_TM.this;

			public void treeNodesChanged(TreeModelEvent tme) {
				// save the tree
				treeModel.fileArchive.database.saveTree((DefaultMutableTreeNode) treeModel.getRoot());
			}

			// Insert and remove events do not save the tree here. Only changed and
			// structure-changed events do.
			public void treeNodesInserted(TreeModelEvent arg0) {
			}

			public void treeNodesRemoved(TreeModelEvent arg0) {
			}

			public void treeStructureChanged(TreeModelEvent arg0) {
				// save the tree
				treeModel.fileArchive.database.saveTree((DefaultMutableTreeNode) treeModel.getRoot());
			}
		});
	}

}
