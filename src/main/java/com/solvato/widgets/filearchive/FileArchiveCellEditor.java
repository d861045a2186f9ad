package com.solvato.widgets.filearchive;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Edit FileArchive Folders.
 *
 */
public final class FileArchiveCellEditor extends DefaultTreeCellEditor {

	/**
	 * This is the folder currently under edit (its name is being edited).
	 */
	private ArchiveFolder ArchiveFolder;

	/**
	 * Creates a new cell editor.
	 *
	 * @param tree
	 * @param renderer
	 */
	public FileArchiveCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {

		// The editor adopts this renderer's icons and offset, so the edited cell stays lined up
		// with the rendered row.
		super(tree, renderer);
	}

	/**
	 * Get the value of the cell being edited (copied and returned when editing
	 * is over).
	 *
	 * @return The edited cell.
	 */
	@Override
	public final Object getCellEditorValue() {
		//Retrieve the edited folder name:
        Object name = super.getCellEditorValue();
		// If a name was entered, set it on the edited folder and return the folder.
			if(name instanceof String){
					ArchiveFolder.setQuery((String) name);
			}
		// Returns the folder remembered by getTreeCellEditorComponent, so that method must have
		// run first. The folder is renamed in place, and a non-String value leaves its name
		// unchanged.
		return ArchiveFolder;
	}

	/**
	 * Get the actual Editing Component, selected by this editor.
	 *
	 * @param tree
	 * @param value
	 * @param isSelected
	 * @param expanded
	 * @param leaf
	 * @param row
	 * @return The Edit Component.
	 */
	@Override
	public final Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

        Component editComponent = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		//If the selected object is a folder, save a reference to it:
		if(value instanceof DefaultMutableTreeNode){
			 Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
			 if(userObject instanceof ArchiveFolder){
			     // Only folder nodes replace the stored reference; any other value keeps the
			     // folder from an earlier edit.
			     ArchiveFolder = (ArchiveFolder) userObject;
			 }
		}
		return editComponent;
	}

	/**
	 * Prevents the root node from being edited.
	 *
	 * @param event
	 * @return False for the root node, otherwise the default decision.
	 */
	@Override
	public final boolean isCellEditable(EventObject event) {

		// A null event means editing was started from code, so the row check is skipped.
		if (event == null) {
			return super.isCellEditable(event);
		}

		if (event.getSource() instanceof JTree) {

			JTree tree = ((JTree) event.getSource());

			// getClosestRowForLocation returns the nearest row even when the point is below the
			// last row, so the row check also covers those points.
			int rowIndex = tree.getClosestRowForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY());

			// Sonderfall der Root-Node (All Sounds):
			if (rowIndex == 0) {
				return false;
			} else {
				return super.isCellEditable(event);
        }
		} else {
			return super.isCellEditable(event);
}
	}
}
