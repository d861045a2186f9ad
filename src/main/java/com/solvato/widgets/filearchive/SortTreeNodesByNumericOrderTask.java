package com.solvato.widgets.filearchive;

import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.util.UMSwingUtilities;

import java.lang.reflect.InvocationTargetException;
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
public class SortTreeNodesByNumericOrderTask extends SwingWorker {

    //-----------------------------------------
    // Members (instance vars)
    //-----------------------------------------
    private final Logger logger = Logger.getLogger(this.getClass().getName());

    private final DefaultMutableTreeNode rootNode;
    private final TrackGroup groupToSort; //the group that is about to be sorted
    private final FileArchivePanel archivePanel;
    private final FileArchiveGroupsTree groupsTree;
    private final NumericSortedComparator comparator; //actual sorting logic

    GeneralWaitingForTaskDialog waitingDialog;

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
    public SortTreeNodesByNumericOrderTask(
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

        comparator = new NumericSortedComparator();
    }

    /**
     * @return <code>true</code> if the waiting dialog reports a cancel or this task was cancelled
     */
    private boolean shouldStop() {
        // Unlike the alphabetic task, a missing waiting dialog is allowed here. Only isCancelled()
        // can then stop the sort.
        if ((this.waitingDialog != null && this.waitingDialog.isTaskCanceled()) || isCancelled()) {
            return true;
        }
        return false;
    }



    //-----------------------------------------------------------------------------------------------------------
    // Main logic of the sort ability in the Group Tree.
    // This is a Tree sort with ability to preserve nested structure of the group.
    // Sub-Groups are not mixed nor moved in between parent groups.
    // Sorting starts with the given node; system groups are skipped.
    //-----------------------------------------------------------------------------------------------------------
    private void sortChildren(final DefaultMutableTreeNode node, TrackGroup groupToSort) throws InterruptedException, InvocationTargetException {
        // Collect all child groups
        ArrayList<MutableTreeNode> nodesToSortArrayList = new ArrayList<>();

        //recursive
        Enumeration<TreeNode> children = node.children();
        // Depth-first. Subtrees are handled and their moves queued before this level is reordered.
        // A cancel stops the walk.
        while (children.hasMoreElements() && !shouldStop()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();

            TrackGroup trackGroup = (TrackGroup) child.getUserObject();
            // System groups are neither reordered nor descended into.
            if (SystemGroup.isSystemGroupId(trackGroup.getId())) continue; // Skip system groups!

            nodesToSortArrayList.add(child);

            sortChildren(child, groupToSort); //recursive
        }

        if (shouldStop())
            return;

        // Sort list
        nodesToSortArrayList.sort(comparator);

        //final formatted values - to use in the queued runnable below:
        final DefaultTreeModel model = (DefaultTreeModel) this.groupsTree.getModel();
        TrackGroup sortNode = (TrackGroup) node.getUserObject();
        // In the root, sorted groups start at index 3 and the first three slots are left alone.
        // Elsewhere they start at 0.
        final AtomicInteger insertPos = new AtomicInteger(sortNode.getId().equals(SystemGroup.ROOT.id) ? 3 : 0); //in the root group the sorted groups start at position 3

        for (MutableTreeNode mutableTreeNode: nodesToSortArrayList) {
            if (shouldStop())
                break;
            
            final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) mutableTreeNode;
            // Copied per iteration because the lambda runs later, after insertPos has advanced.
            final int targetPos = insertPos.get();
            
            //UI change operations to be queued:
            //-----------------------------------
            UMSwingUtilities.invokeLater(() -> {
                TrackGroup sortChildNode = (TrackGroup) childNode.getUserObject();
    
                // Read on the event thread before the remove below. Earlier queued moves may have
                // changed it.
                int currentChildCount = node.getChildCount(); //current count
                int validInsertPos = Math.min(targetPos, currentChildCount); //don't insert past the current end

                //remove and re-insert
                //----------
                model.removeNodeFromParent(childNode);

                try {
                    model.insertNodeInto(childNode, node, validInsertPos);
                } catch(Exception e) {
                    logger.severe("Failed in numeric sort group " + sortNode.getDisplayName() + " errorMsg: " + e.getMessage());
                }

                // group_pos is 1-based: insert index 0 stores 1.
                sortChildNode.group_pos = validInsertPos + 1;
                
                FileArchive archive = FileArchive.getInstance();
                // The database write is queued off the event thread, after the tree move.
                archive.queueHandler.enqueue(() -> {
                    try {
                        FileArchive.getInstance().database.updateGroup(sortChildNode);
                    } catch(Exception e) {
                        logger.severe("Failed to update group position in DB (Numeric Task): " + e.getMessage());
                    }
                });
            });

            insertPos.incrementAndGet();
        }
    } /////// sortChildren /////

    //--------------------------------------------------------------------
    // Sort operation comparator
    //--------------------------------------------------------------------
    /**
     * Sorts the {@link TrackGroup} objects within the {@link DefaultMutableTreeNode}
     * by name, comparing runs of digits as numbers (numeric-aware ascending order).
     */
    public static class NumericSortedComparator implements Comparator {

        /**
         * Returns the digits starting at startPos, plus at most one '.' and only if a digit
         * follows it. For example "12.5b" gives "12.5", "1.2.3" gives "1.2" and "7." gives "7".
         */
        private static String extractNumberPrefix(String s, int startPos) {
            StringBuilder sb = new StringBuilder();
            boolean foundDot = false;

            for (int j = startPos; j < s.length(); j++) {
                char c = s.charAt(j);

                if (Character.isDigit(c)) {
                    sb.append(c);
                } else if (c == '.' && !foundDot &&
                        j + 1 < s.length() && Character.isDigit(s.charAt(j + 1))) {
                    foundDot = true;
                    sb.append(c);
                } else {
                    break;
                }
            }
            return sb.toString();
        }

        /**
         * Other user objects sort by toString(). A null object or null display name counts as "".
         * Unlike the alphabetic sort, names are not trimmed.
         */
        private static String getNodeName(DefaultMutableTreeNode groupNode) {
            Object o = groupNode.getUserObject();
            if (o instanceof TrackGroup) {
                TrackGroup grp = (TrackGroup) groupNode.getUserObject();
                if (grp.getDisplayName() != null) {
                    return grp.getDisplayName();
                }
            } else if (o != null) {
                return o.toString();
            } //endif
            return "";
        }
        
        @Override
        public int compare(Object o1, Object o2) {
            String g1 = getNodeName((DefaultMutableTreeNode)o1);
            String g2 = getNodeName((DefaultMutableTreeNode)o2);

            // Equal names return 0 at once, so the walk below handles only differing names.
            if (g1.equals(g2)) return 0;

            int i = 0;  // index in g1
            int j = 0;  // index in g2

            while (i < g1.length() && j < g2.length()) {
                char c1 = g1.charAt(i);
                char c2 = g2.charAt(j);

                // Numbers are compared only when both names have a digit at the current position.
                // A digit against a letter falls through to char comparison.
                if (Character.isDigit(c1) && Character.isDigit(c2)) {
                    String num1 = extractNumberPrefix(g1, i);
                    String num2 = extractNumberPrefix(g2, j);

                    // Compare digit runs as numbers
                    double n1 = Double.parseDouble(num1);
                    double n2 = Double.parseDouble(num2);
                    // "track2" sorts before "track10" because 2 < 10. Dots parse as decimals, so
                    // "1.10" (1.1) sorts before "1.5".
                    if (n1 != n2) {
                        return Double.compare(n1, n2);
                    }

                    // Equal values may differ in text length. With "01" and "1", i advances by 2
                    // and j by 1.
                    i += num1.length();
                    j += num2.length();
                } else {
                    char lower1 = Character.toLowerCase(c1);
                    char lower2 = Character.toLowerCase(c2);

                    if (lower1 != lower2) {
                        // This is the difference of the lowercased chars, so only its sign
                        // matters.
                        return lower1 - lower2;
                    }

                    i++;
                    j++;
                }
            }

            // If prefix is same, shorter string is considered smaller
            return g1.length() - g2.length();
        }
    }



    @Override
    protected Object doInBackground() throws Exception {
        TrackGroup nodeToSort;
        DefaultMutableTreeNode rootNodeToSort;

        // The external node is used when non-null, with its user object if no group was given.
        // Otherwise the current selection is used.
        if (this.rootNode != null) {
            nodeToSort = this.groupToSort != null ? this.groupToSort : (TrackGroup) this.rootNode.getUserObject();
            rootNodeToSort = this.rootNode;
        } else {
            rootNodeToSort = (DefaultMutableTreeNode) this.groupsTree.getLastSelectedPathComponent();
            if(rootNodeToSort==null) {
                return null;
            }

            nodeToSort = (TrackGroup) rootNodeToSort.getUserObject();

        } //endif

        if(rootNodeToSort == null) {
            return null;
        }

        sortChildren(rootNodeToSort, nodeToSort);

        return null;
    }
} /////// class SortTreeNodesByNumericOrderTask /////
