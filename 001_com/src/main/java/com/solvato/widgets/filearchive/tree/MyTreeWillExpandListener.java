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

/**
 * When the user clicks on the expansion button of a branch collapsed before
 * then this class will invoke the method {@link FAStructureNode#explore()} of
 * the node if it was not already explored before.
 *
 */
public class MyTreeWillExpandListener implements TreeWillExpandListener
{

    private Logger logger = Logger.getLogger(getClass().getName());
    /**
     * Defaults to loading nodes on a background worker.
     */
    private boolean useThreading = true;
    private FileArchiveGroupsTree tree;

    public boolean isUseThreading()
    {
        return useThreading;
    }

    public void setUseThreading(boolean useThreading)
    {
        this.useThreading = useThreading;
    }

    public MyTreeWillExpandListener(FileArchiveGroupsTree tree)
    {
        this.tree = tree;
    }

    /**
     * treeWillExpand returns at once, so the node opens before its children exist. explore fills
     * a detached copy of the node; done() moves its children over and reports the structure change
     * on the event thread. Exceptions from explore are logged, never rethrown.
     */
    public void loadNodeInBackground(final FAStructureNode selectedNode)
    {
        final FAStructureNode loadedNode = (FAStructureNode)selectedNode.clone();
        SwingWorker task = new SwingWorker()
        {
            @Override
            protected Object doInBackground() throws Exception
            {
                try {
                    loadedNode.explore();
                }
                catch (Throwable e1) {
                    logger.log(Level.WARNING, "", e1);
                }
                return true;
            }

            @Override
            protected void done()
            {
                // Only the first finished load of the node moves its children over.
                if (!selectedNode.isExplored() && loadedNode.isExplored()) {
                    while (loadedNode.getChildCount() > 0) {
                        selectedNode.add((DefaultMutableTreeNode)loadedNode.getFirstChild());
                    }
                    selectedNode.explored = true;
                }
                // This test fails only when tree is null.
                if (tree instanceof FileArchiveGroupsTree) {
                    ((DefaultTreeModel)tree.getModel()).nodeStructureChanged(selectedNode);
                }
            }
        };
        
        task.execute();
    }

    /**
     * Blocks the expansion until explore returns; a failure is logged and the expansion still
     * proceeds.
     */
    public void loadNodeSynchronously(FAStructureNode selectedNode)
    {
        try {
            selectedNode.explore();
           
        }
        catch (Throwable e1) {
            logger.log(Level.WARNING, "", e1);
        }
    }

    @Override
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
    {
        TreePath path = e.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        if (node instanceof FAStructureNode) {
            FAStructureNode selectedNode = (FAStructureNode)node;
            // Only unexplored nodes are loaded, and expansion is never vetoed.
            if (selectedNode.isExplored() == false) {
                if (useThreading)
                    loadNodeInBackground(selectedNode);
                else
                    loadNodeSynchronously(selectedNode);
            }
        }

    }

    @Override
    public void treeWillCollapse(TreeExpansionEvent e)
    {
        // Not interested in this event, will not veto the collapse.
    }
}
