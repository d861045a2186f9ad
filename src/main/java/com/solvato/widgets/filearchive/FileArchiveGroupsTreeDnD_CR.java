/*
 * Draws a drop marker on top of the normal group tree rendering. Callers set the drop node and
 * whether a drop is allowed; each row is then rendered by the superclass first and gets the marker
 * only when it is that node.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Renderer of the groups tree while a group is dragged between rows: the node under the pointer
 * gets a line above it where the dragged group would be put, if it may be put there.
 */
public class FileArchiveGroupsTreeDnD_CR extends FileArchiveGroupsTree_CR {

	/**
	 * The node being dragged, or null.
	 */
	DefaultMutableTreeNode draggedNode = null;

	/**
	 * The row under the pointer during a drag. It is compared by identity, so it must be the same
	 * node object the tree renders.
	 */
	private DefaultMutableTreeNode dropNode = null;

	/**
	 * When false, no row gets a marker, even the drop node.
	 */
	private boolean dropAllowed = false;

	public FileArchiveGroupsTreeDnD_CR(CommonFileArchiveGroupsTree fileArchiveGroupsTree) {
		super(fileArchiveGroupsTree);
	}

	public void setDropNode(DefaultMutableTreeNode dropNode) {
		this.dropNode = dropNode;
	}

	public void setDropAllowed(boolean dropAllowed) {
		this.dropAllowed = dropAllowed;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The marker is a 2-pixel top border in the skin's selection foreground colour, set on
		// whatever component the superclass returned.
		if (dropAllowed && value != null && value == dropNode && c instanceof JComponent) {
			((JComponent) c).setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, UMUIManager.selectionForeground));
		}
		return c;
	}
}
