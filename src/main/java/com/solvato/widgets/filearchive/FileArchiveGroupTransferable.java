/*
 * Wraps one node of the file archive groups tree for Swing drag and drop, offering it in two
 * flavors: as the DefaultMutableTreeNode itself or as the TrackGroup held in its user object. The
 * owning tree and the node's expansion flag from before the drag are stored alongside it.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.main.view.swingcomponents.UMJTree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

public class FileArchiveGroupTransferable implements Transferable
{	
	public static final DataFlavor treeNodeFlavor = new DataFlavor(DefaultMutableTreeNode.class, "FileArchiveGroupsTree");
	/**
	 * Both flavors share the same human-readable name and differ only in their representation
	 * class.
	 */
	public static final DataFlavor groupFlavor = new DataFlavor(TrackGroup.class, "FileArchiveGroupsTree");
	
	private static DataFlavor[] flavors = new DataFlavor[] {treeNodeFlavor, groupFlavor};
	DefaultMutableTreeNode treeNode;
	UMJTree tree;
	boolean expanded;

	public FileArchiveGroupTransferable(FileArchiveGroupsTree tree, DefaultMutableTreeNode _treeNode, boolean wasExpanded)
	{
		this.treeNode = _treeNode;
		this.tree = tree;
		this.expanded = wasExpanded;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		if (flavor.equals(treeNodeFlavor))
		{
			return treeNode;
		}
		else if (flavor.equals(groupFlavor))
		{
			// The cast requires the node's user object to be a TrackGroup, otherwise this throws
			// ClassCastException.
			return (TrackGroup)treeNode.getUserObject();
		}
		else
		{
			throw new UnsupportedFlavorException(flavor);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		if (flavor.equals(treeNodeFlavor) || flavor.equals(groupFlavor))
			return true;
		
		return false;
	}
}
