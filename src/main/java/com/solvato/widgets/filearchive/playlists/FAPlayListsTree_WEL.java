package com.solvato.widgets.filearchive.playlists;

import com.solvato.widgets.filearchive.tree.FAStructureNode;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * TreeWillExpandListener which listens to the expanding of the tree nodes.<br>
 * If a structure node is expanded before it has been explored, it is explored,
 * by default in a background worker.
 */
public class FAPlayListsTree_WEL implements TreeWillExpandListener {

	Logger	logger				= Logger.getLogger(getClass().getName());
	FAPlayListsTree tree;

	private boolean	backgroundExpand	= true;

	public FAPlayListsTree_WEL(FAPlayListsTree tree) {
		this.tree = tree;
	}

	public void treeWillCollapse(TreeExpansionEvent tee) {
	}

	/**
	 * If the user expands a node which has not been explored yet, it is
	 * explored now.
	 */
	public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException {
		// Expansion is never vetoed; this method only fills the node before or while it opens.
		TreePath path = tee.getPath();
		DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (mtn instanceof FAStructureNode) {
			final FAStructureNode node = (FAStructureNode) mtn;

			// Nodes that are already explored, or that are not structure nodes, expand with no
			// extra work.
			if (node.isExplored()) {
				return;
			}

			// In background mode the node opens at once with its current children. A detached copy
			// of the node is explored; the explored children appear only when done() moves them over
			// and fires nodeStructureChanged on the event thread.
			if (backgroundExpand) {
				final FAStructureNode loadedNode = (FAStructureNode) node.clone();
				SwingWorker swingWorker = new SwingWorker() {
					protected Object doInBackground() {
						try {
							loadedNode.explore();
						} catch (Throwable t) {
							// Failures are logged and the worker still returns TRUE, so done()
							// runs its refresh either way.
							logger.log(Level.WARNING, "", t);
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
						if (tree instanceof FAPlayListsTree) {
							// update PlayListTree
							((DefaultTreeModel)tree.getModel()).nodeStructureChanged(node);
						}
					}

				};

				swingWorker.execute();

			} else {
				// In synchronous mode exploring blocks the event thread, but the children are
				// already present when the node opens, so no structure event is needed.
				try {
					node.explore();
				} catch (Throwable t) {
					logger.log(Level.WARNING, "", t);
				}
			}

		}

	}

}
