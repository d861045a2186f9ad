package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.util.UMSwingUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

/**
 * Reorders the child group nodes of one tree node by name; tree changes run on the event thread
 * through UMSwingUtilities.invokeAndWait.
 */
public class SortGroupsTask extends SwingWorker
{
	private final DefaultMutableTreeNode sourceNode;
	private final TrackGroup groupToSort;
	private final FileArchivePanel archivePanel;
	private FileArchiveGroupsTree groupsTree;
	private GroupsNodeByNameComparator nameComparator;
	private GeneralWaitingForTaskDialog waitingDialog;
	private DefaultMutableTreeNode parentNode;

	/**
	 * Constructor 
	 */
	public SortGroupsTask(
		DefaultMutableTreeNode sourceNode,
		TrackGroup groupToSort,
		FileArchiveGroupsTree groupsTree,
		FileArchivePanel fap)
	{
		this.sourceNode = sourceNode;
		this.groupToSort = groupToSort;
		this.groupsTree = groupsTree;
		this.archivePanel = fap;
	}
	
	/**
	 * Checks whether the task shall stop
	 * @return true if the waiting dialog requested a stop or the task was cancelled
	 */
	public boolean isStopRequested()
	{
		// Requires setWaitingDialog to have been called before the task runs.
		return waitingDialog.isTaskCanceled() || isCancelled();
	}
	
	/**
	 * @see javax.swing.SwingWorker#doInBackground()
	 */
	protected Object doInBackground() throws Exception
	{
		TrackGroup groupToSort = null;
		parentNode = null;
		/*
		 * Determine the node whose child groups shall be sorted
		 */
		if(this.groupToSort != null && this.sourceNode != null)
		{
			groupToSort = this.groupToSort;
			parentNode = this.sourceNode;
		}
		else
		{
			// Without an explicit node and group, sorts the children of the selected group node;
			// returning true means nothing was sorted.
			parentNode = (DefaultMutableTreeNode) groupsTree.getLastSelectedPathComponent();
			if(parentNode == null)
			{
				return true;
			}
			groupToSort = (TrackGroup) parentNode.getUserObject();
		}
		if(parentNode == null)
		{
			return true;
		}
		
		final DefaultTreeModel model = (DefaultTreeModel) groupsTree.getModel();
		Enumeration children = parentNode.children();
		ArrayList nodesToSort = new ArrayList();
		while(children.hasMoreElements() && !isStopRequested())
		{
			MutableTreeNode child = (MutableTreeNode) children.nextElement();
			/*
			 * Look at node's user object's group id
			 * If its id is a special id, leave untouched
			 * All other groups get sorted
			 */
			TrackGroup group =
				(TrackGroup) ((DefaultMutableTreeNode) child).getUserObject();
			// System groups are not collected, so they keep their current positions.
			if(SystemGroup.isSystemGroupId(group.getId()))
			{
				continue;
			}
			else
			{
				nodesToSort.add(child);
			}
		}
		// Stopping here leaves the tree untouched, because no node has been moved yet.
		if(isStopRequested())
		{
			return null;
		}
		if(nameComparator == null)
		{
			nameComparator = new GroupsNodeByNameComparator();
		}
		/*
		 * Alphabetically sort all group nodes
		 */
		Collections.sort(nodesToSort, nameComparator);
		
		/*
		 * If one of the system nodes shall be sorted,
		 * ensure that new folders go behind them
		 */
		int insertPos = 
			groupToSort.getId().equals(SystemGroup.ROOT.id)
			? 3
			: 0;
			
		// The comparator orders nodes Z to A and every node goes to the same insertPos, so the
		// list ends up A to Z. Sorted C, B, A inserted at 0 in turn gives A, B, C. Under the root,
		// insertPos 3 keeps the first three children in front.
		for(int i = 0; i < nodesToSort.size() && !isStopRequested(); i++)
		{
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodesToSort.get(i);
			UMSwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					// Removing first makes the model fire a removal event for the old position
					// before the insert event.
					model.removeNodeFromParent(node);
					model.insertNodeInto(node, parentNode, insertPos);
				}
			});
			// Runs on the worker thread, after the move on the event thread has finished.
			archivePanel.refreshGroupNode(node, parentNode, false);
		}
		return null;
	}
	
	/**
	 * Sets the dialog that may request stopping this task
	 * @param dialog
	 */
	public void setWaitingDialog(GeneralWaitingForTaskDialog dialog)
	{
		waitingDialog = dialog;
	}
	
	/**
	 * Comparator implementation for alphabetical sorting of Groups-Nodes 
	 */
	public class GroupsNodeByNameComparator implements Comparator
	{
		/**
		 * Compares two nodes in reverse alphabetical order, by comparing their toString() values
		 */
		public int compare(Object o1, Object o2)
		{
			// Any element that is not a tree node compares as -1.
			if(
				(o1 instanceof MutableTreeNode) &&
				(o2 instanceof MutableTreeNode))
			{
				MutableTreeNode node01 = (MutableTreeNode) o1;
				MutableTreeNode node02 = (MutableTreeNode) o2;
				// Swapping the arguments gives descending order; names come from the nodes'
				// toString.
				return node02.toString().compareToIgnoreCase(node01.toString());
			}
			else
			{
				return -1;
			}
		}
	}
}
