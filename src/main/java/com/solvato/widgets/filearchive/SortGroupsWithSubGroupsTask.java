package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.util.UMSwingUtilities;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

//SwingWorker<T, V>:
//T = the result type returned by the doInBackground and get methods
//V = the type used for carrying out intermediate results by the publish/process methods
public class SortGroupsWithSubGroupsTask extends SwingWorker {

    //-----------------------------------------
    // Members (instance vars)
    //-----------------------------------------
    private final Logger logger = Logger.getLogger(this.getClass().getName());
    
    private final DefaultMutableTreeNode rootNode;
    private final TrackGroup groupToSort; //the group that is about to be sorted
    private final FileArchivePanel archivePanel;
    private final FileArchiveGroupsTree groupsTree;
    private final GroupsNodeByNameComparator comparator; //actual sorting logic

    GeneralWaitingForTaskDialog waitingDialog;
    
    /**
     * The {@link DefaultMutableTreeNode} whose children are sorted: the external node,
     * or the node selected in the tree when this task was run.
     */
    private DefaultMutableTreeNode targetNode;

    //-----------------------------------------
    // Construction
    //-----------------------------------------
    /***
     * Constructor
     * @param externalNode The group (node) to sort within the tree.
     *      Or <code>null</code> to sort starting from the selected node in 
     *      {@link FileArchiveGroupsTree#getLastSelectedPathComponent()}.
     * @param externalGroupToSort The group that represents <code>groupNode</code>.
     *      Or <code>null</code> to take the group from the 
     *      {@link DefaultMutableTreeNode#getUserObject()}.
     * @param fileArchiveGroupsTree The tree to which <code>groupNode</code> belongs to.
     * @param fileArchivePanel The parent panel.
     */
    public SortGroupsWithSubGroupsTask(
            DefaultMutableTreeNode externalNode, 
            TrackGroup externalGroupToSort, 
            FileArchiveGroupsTree fileArchiveGroupsTree, 
            FileArchivePanel fileArchivePanel) {
        //init:
        //--------
        rootNode = externalNode;
        groupToSort = externalGroupToSort;
        groupsTree = fileArchiveGroupsTree;
        archivePanel = fileArchivePanel;
        
        comparator = new GroupsNodeByNameComparator();
    }

    /**
     * @return <code>true</code> if the waiting dialog reports a cancel or this task was cancelled
     */
    private boolean shouldStop() {
        // The waiting dialog must be assigned before the task runs. This check calls it without a
        // null test, unlike the numeric sort task.
        if (this.waitingDialog.isTaskCanceled() || isCancelled()) {
            return true;
        }
        return false;
    }


    @Override
    protected void done() {
        // Runs on the event thread after doInBackground finishes or is cancelled. targetNode is
        // still null if nothing was selected.
        this.logger.info(()-> "alphabetic sort completed for group: " + this.targetNode);
    }
    
    
    
    //-----------------------------------------------------------------------------------------------------------
    // Main logic of the sort ability in the Group Tree.
    // This is a Tree sort with ability to preserve nested structure of the group.
    // Sub-Groups are not mixed nor moved in between parent groups.
    // Sorting starts with the given node; system groups are skipped.
    //-----------------------------------------------------------------------------------------------------------
    private void sortChildren(final DefaultMutableTreeNode node, TrackGroup groupToSort) {
        // Collect all child groups
        ArrayList<MutableTreeNode> nodesToSortArrayList = new ArrayList<>();

        //recursive
        Enumeration<TreeNode> children = node.children();
        // Depth-first. Each child's subtree is collected and its moves queued before this level is
        // reordered. A cancel stops the walk partway.
        while (children.hasMoreElements() && !shouldStop()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();

            TrackGroup trackGroup = (TrackGroup) child.getUserObject();
            // System groups are neither reordered nor descended into, so their subtrees keep their
            // order.
            if (SystemGroup.isSystemGroupId(trackGroup.getId())) continue; // Skip system groups!

            nodesToSortArrayList.add(child);
            sortChildren(child, groupToSort); //recursive
        }


        // After a cancel this level is left unsorted. Moves already queued for deeper levels still
        // run.
        if (shouldStop())
            return;

        // Sort list
        nodesToSortArrayList.sort(comparator);

        //final formatted values - to use in the queued runnable below:
        final DefaultTreeModel model = (DefaultTreeModel) this.groupsTree.getModel();
        TrackGroup sortNode = (TrackGroup) node.getUserObject();
        // In the root the first three slots are left as they are. The sorted groups go to index 3,
        // 4, 5 and so on. Elsewhere they start at 0.
        final AtomicInteger insertPos = new AtomicInteger(sortNode.getId().equals(SystemGroup.ROOT.id) ? 3 : 0); //in the root group the sorted groups start at position 3

        for (MutableTreeNode mutableTreeNode: nodesToSortArrayList) {
            if (shouldStop())
                break;

            final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) mutableTreeNode;
            // Copied per iteration because the queued lambda runs later, after insertPos has moved
            // on.
            final int targetPos = insertPos.get();
            
            //UI change operations to be queued:
            //-----------------------------------
            UMSwingUtilities.invokeLater(() -> {
                TrackGroup sortChildNode = (TrackGroup) childNode.getUserObject();

                // Read when the lambda runs on the event thread, before the remove below. Earlier
                // queued moves may have changed it.
                int currentChildCount = node.getChildCount(); //current count
                int validInsertPos = Math.min(targetPos, currentChildCount); //don't insert past the current end

                // remove and re-insert
                model.removeNodeFromParent(childNode);

                // A failed insert is only logged. group_pos and the database update below still
                // run.
                try {
                    model.insertNodeInto(childNode, node, validInsertPos);
                } catch(Exception e) {
                    logger.severe("Failed in alphabetic sort group " + sortNode.getDisplayName() + " errorMsg: " + e.getMessage());
                }

                // group_pos is 1-based: insert index 3 stores 4.
                sortChildNode.group_pos = validInsertPos + 1;

                FileArchive archive = FileArchive.getInstance();
                // The database write goes to the archive queue, not the event thread. Each write
                // happens after its node's tree move.
                archive.queueHandler.enqueue(() -> {
                    try {
                        FileArchive.getInstance().database.updateGroup(sortChildNode);
                    } catch(Exception e) {
                        logger.severe("Failed to update group position in database (Async): " + e.getMessage());
                    }
                });
            });

            // Moves run in sorted order, each to the next slot. So the sorted children end up
            // contiguous from the start index, ahead of any skipped nodes.
            insertPos.incrementAndGet();
        }
    } /////// sortChildren /////
    
  //--------------------------------------------------------------------
  // Sort operation comparator
  //--------------------------------------------------------------------
    /**
     * Sorts the {@link TrackGroup} objects within the {@link DefaultMutableTreeNode}
     * within the current selection, so many children will be good to be possible 
     * to be placed in alphabetical order.
     */
    public static class GroupsNodeByNameComparator implements Comparator {

        /**
         * A null display name counts as "" and sorts first. Names are trimmed, so leading or
         * trailing spaces do not affect order.
         */
        private static String getNodeName(DefaultMutableTreeNode groupNode) {
            TrackGroup grp = (TrackGroup)groupNode.getUserObject();
            String grpName = grp.getDisplayName();
            if(grpName == null) {
                return "";
            } //else...
            grpName = grpName.trim();
            return grpName;
        }
        
        @Override
        public int compare(Object o1, Object o2) {
            String g1Name = getNodeName((DefaultMutableTreeNode)o1);
            String g2Name = getNodeName((DefaultMutableTreeNode)o2);
            // Case-insensitive: "abc" and "ABC" compare equal. List.sort is stable, so such groups
            // keep their existing relative order.
            return g1Name.compareToIgnoreCase(g2Name);
        }
    }

    
    @Override
    protected Object doInBackground() throws Exception {
        TrackGroup groupToSort;
        DefaultMutableTreeNode groupNode;
        
        // The external node and group are used only when both are non-null. If either is missing,
        // the current tree selection is used instead.
        if (this.groupToSort != null && this.rootNode != null) {
            groupToSort = this.groupToSort;
            this.targetNode = this.rootNode;
            groupNode = this.targetNode;
        }
        else {
            // The selection is read when the task runs, not when it was created.
            this.targetNode = (DefaultMutableTreeNode) this.groupsTree.getLastSelectedPathComponent();
            if(this.targetNode==null) {
                return null;
            }

            groupNode = this.targetNode;
            groupToSort = (TrackGroup) groupNode.getUserObject();
        } //else
        
        
        if(groupNode == null) {
            return null;
        }
        
        sortChildren(groupNode, groupToSort);
        return null;
    }
} /////// class SortGroupsWithSubGroupsTask /////
