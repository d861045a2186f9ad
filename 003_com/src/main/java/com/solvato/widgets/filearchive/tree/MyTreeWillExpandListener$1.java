package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchiveGroupsTree;

import java.util.logging.Level;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class MyTreeWillExpandListener$1 extends SwingWorker {
	private FAStructureNode			node;
	private FAStructureNode			loadedNode;
	private MyTreeWillExpandListener	owner;

	MyTreeWillExpandListener$1(MyTreeWillExpandListener owner,FAStructureNode nodeToExpand) {
		this.node = nodeToExpand;
		this.loadedNode = (FAStructureNode) nodeToExpand.clone();
		this.owner = owner;
	}

	/*
	 * Main task. Executed in background thread.
	 */
	@Override
	protected Object doInBackground() throws Exception {
		try {
			// This runs off the event thread, on a detached copy of the node. A failure is only
			// logged and done() still runs.
			this.loadedNode.loadChildren();
		} catch (Throwable e) {
			owner.logger.log(Level.WARNING, "", e);
		}

		return Boolean.TRUE;
	}

	/*
	 * Executed in event dispatching thread
	 */
	@Override
	protected void done() {
		// Only the first finished load of the node moves its children over.
		if (!this.node.isLoaded() && this.loadedNode.isLoaded()) {
			while (this.loadedNode.getChildCount() > 0) {
				this.node.add((DefaultMutableTreeNode) this.loadedNode.getFirstChild());
			}
			this.node.loaded = true;
		}
		// Only a FileArchiveGroupsTree gets the structure-change event. For other trees the loaded
		// children are not announced.
		if (owner.tree instanceof FileArchiveGroupsTree) {
			DefaultTreeModel model = ((DefaultTreeModel) owner.tree.getModel());
			model.nodeStructureChanged(this.node);
		}
	}
}
