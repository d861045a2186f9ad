/*
 * In-place rename editor for group nodes: getTreeCellEditorComponent remembers the
 * FileArchiveGroup of the node being edited, and getCellEditorValue writes the typed text into
 * that group and returns the group itself, so the node keeps a group object rather than a string.
 * Editing is refused while the drag-and-drop preference is set, and for mouse events on row 0.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.FileArchiveGroup;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FileArchiveGroupsTree_CE extends DefaultTreeCellEditor {
	
	/**
	 * Set by getTreeCellEditorComponent, so that call must precede getCellEditorValue.
	 */
	private FileArchiveGroup group;

	public FileArchiveGroupsTree_CE(JTree tree, DefaultTreeCellRenderer renderer) {
	 super(tree, renderer);
	}
	
	@Override
	public Object getCellEditorValue(){
	    Object cellEditorValue = super.getCellEditorValue();
	
	    
	    // Empty text leaves the name unchanged, but the group is still returned.
	    if (cellEditorValue instanceof String && ((String) cellEditorValue).length() > 0){
	        group.setName((String) cellEditorValue);
	    }
	    return group;
	}
	
	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row){
	    
	    
	    Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
	    
	    if (value instanceof DefaultMutableTreeNode){
	       Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
	       if (userObject instanceof FileArchiveGroup){
	           group = (FileArchiveGroup) userObject;
	       }
	    }
	    
	    return component;
	}
	
	@Override
	public boolean isCellEditable(EventObject event){
	    
	    if (SystemPreferences.getInstance().fa_isDisableDnDInFATree()){
	        return false;
	    }
	    
	    // A null event skips the row check and uses the default rule.
	    if (event == null){ return super.isCellEditable(event); }
	    
	    if (event.getSource()instanceof JTree){
			  JTree  tree = (JTree) event.getSource();
	        // Any event whose source is a JTree is cast to MouseEvent; the closest row means
	        // clicks below the last row count as that row.
	        int row = tree.getClosestRowForLocation(((MouseEvent)event).getX(), ((MouseEvent)event).getY());
	        
	        if (row == 0){ return false; }

	    } 
	    return super.isCellEditable(event);
	}
}
