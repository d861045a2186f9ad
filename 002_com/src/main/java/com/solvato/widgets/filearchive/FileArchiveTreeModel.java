package com.solvato.widgets.filearchive;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The model for the FileArchive. Listens to the objects it receives from the
 * view tree.
 *
 */
public final class FileArchiveTreeModel extends DefaultTreeModel {

    private FileArchive archive;

    /**
     * Creates a new FileArchive model.
     *
     * @param root
     */
	public FileArchiveTreeModel(TreeNode root) {
		super(root);
		
		this.archive = FileArchive.getInstance();
		
		// The model listens to itself, so edits made through it, such as renaming a node, reach
		// the archive.
		addTreeModelListener(new TreeModelListener() {

			//Pass changed folders on to the archive.
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				Object[] children = e.getChildren();
				for (int i = 0; i < children.length; i++) {
					// Only nodes that hold an ArchiveFolder are passed on. Other nodes are
					// ignored.
					if (children[i] instanceof DefaultMutableTreeNode) {
						Object userObject = ((DefaultMutableTreeNode) children[i]).getUserObject();
						if (userObject instanceof ArchiveFolder) {
							archive.updateGroup((ArchiveFolder) userObject);
						}
					}
				}
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
			}

			//Clear the groups of nodes that were removed by the user.
			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				
				Object[] children = e.getChildren();
				for (int i = 0; i < children.length; i++) {
					// Every removed child must be a DefaultMutableTreeNode holding an
					// ArchiveFolder, or the cast throws. Only the removed children are cleared,
					// not their descendants.
					DefaultMutableTreeNode removedNode = (DefaultMutableTreeNode) children[i];
					ArchiveFolder userObject = (ArchiveFolder) removedNode.getUserObject();
                    archive.clearGroup(userObject);
				}
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
			}
		});
	}
}
