/*
 * Tree model for the groups tree that persists edits: a listener registered on the model itself
 * turns each changed node into a queued database write. Only node changes are acted on; structure
 * changes, insertions and removals are ignored.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.filearchive.tree.FATreeNode;
import com.solvato.widgets.history.PlayHistorySession;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class FileArchiveGroupsTree_TM extends DefaultTreeModel {

    /**
     * Captured when the model is created; queued group updates go through this instance, while
     * history updates fetch the singleton again when they run.
     */
    FileArchive fileArchive = FileArchive.getInstance();


    public FileArchiveGroupsTree_TM(FATreeNode treeNode) {
        super(treeNode);

        addTreeModelListener(new TreeModelListener() {

            @Override
            public void treeStructureChanged(TreeModelEvent e) {}
            @Override
            public void treeNodesRemoved(TreeModelEvent e) {}
            @Override
            public void treeNodesInserted(TreeModelEvent e) {}

            /**
             * Invoked on node change; persists the changed groups and
             * history sessions asynchronously.
             * 
             * @param tme   {@link TreeModelEvent} with information
             *              about the node which is concerned
             */
            @Override
            public void treeNodesChanged(TreeModelEvent tme) {
                Object[] nodes = tme.getChildren();
                // Children are null when the event names none, as DefaultTreeModel sends for a
                // changed root, so the root itself is never persisted here.
                if (nodes == null) {
                    return;
                }

                for (Object o : nodes) {
                    DefaultMutableTreeNode tn = (DefaultMutableTreeNode) o;
                    Object userObject = tn.getUserObject();

                    if (userObject instanceof PlayHistorySession) {
                        PlayHistorySession history = (PlayHistorySession) userObject;
                        // Writes are queued on the archive's queue handler rather than run inline,
                        // one task per changed node.
                        FileArchive.getInstance().queueHandler.enqueue(() -> {
                            FileArchive.getInstance().database.updatePlayHistorySession(history);
                        });
                    } else if (userObject instanceof TrackGroup) {
                        TrackGroup group = (TrackGroup) userObject;

                        FileArchive.getInstance().queueHandler.enqueue(() -> fileArchive.updateGroup(group));
                    }
                }
            }
        });
    }


}
