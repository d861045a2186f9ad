package com.solvato.widgets.filearchive.tree;

import com.solvato.widgets.filearchive.FileArchiveGroupsTree;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/** Listener on the tree to expand/load lazily the nodes
 *  Can be called as SwingWorker in the background 
 *  or directly
 *
 */
public class MyTreeWillExpandListener  implements TreeWillExpandListener {

    Logger logger = Logger.getLogger(getClass().getName());
    // are we using the swing worker, or directly in the expand
    private boolean useBackgroundLoading = true;
    FileArchiveGroupsTree tree;

    public MyTreeWillExpandListener(FileArchiveGroupsTree tree) {
        this.tree = tree;
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException {

        TreePath treePath = tee.getPath();
        Object o = ((DefaultMutableTreeNode) treePath.getLastPathComponent());

        // Only structure nodes load lazily; other nodes expand with the children they already
        // have.
        if (o instanceof FAStructureNode) {

            final FAStructureNode selectedNode = (FAStructureNode) o;
            // Nodes already loaded expand at once without starting a worker.
            if (selectedNode.isExplored()) return;

            if (useBackgroundLoading) {
                // explore runs on a worker thread on a detached copy of the node, and done, which
                // runs on the event thread, moves the new children over and tells the tree.
                final FAStructureNode loadedNode = (FAStructureNode) selectedNode.clone();
                SwingWorker worker = new SwingWorker() {
                    @Override protected Object doInBackground() throws Exception {
                        // the child nodes of the copy are added here
                        // -- lazy loading

                        try {
                            loadedNode.explore();
                        }catch (Throwable t) {
                            logger.log(Level.WARNING, "", t);
                        }
                        
                        return Boolean.TRUE;
                    }

                    @Override protected void done() {
                        // only the first finished load of the node moves its children over
                        if (!selectedNode.isExplored() && loadedNode.isExplored()) {
                            while (loadedNode.getChildCount() > 0) {
                                selectedNode.add((DefaultMutableTreeNode) loadedNode.getFirstChild());
                            }
                            selectedNode.explored = true;
                        }
                        // and update the tree
                        if (tree instanceof FileArchiveGroupsTree) {
                            ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(selectedNode);
                        }
                    }
                };
                worker.execute();
            }else {
                // Without the worker the expansion waits for explore, and the new children appear
                // in the same expansion.
                try {
                    // the GUI might seem to freeze until the expansion has been completed
                    selectedNode.explore();
                } catch (Throwable ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent tee) {
    }

}
