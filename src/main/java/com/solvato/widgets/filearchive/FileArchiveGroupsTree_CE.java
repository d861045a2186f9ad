/*
 * Edits a group's name in the tree: the default editor supplies the text, and that text is written
 * into the TrackGroup held by the edited node. getTreeCellEditorComponent must run before
 * getCellEditorValue, because it records the group that is renamed and returned. Editing is
 * refused while the tree's drag-and-drop preference is disabled, and for mouse events on row 0.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.TrackGroup;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell Editor
 * Edits the name of the track group of a node
 * 
 *
 */
public class FileArchiveGroupsTree_CE extends DefaultTreeCellEditor {
	/**
	 * Set only when the edited node holds a TrackGroup; otherwise it keeps the group from the
	 * previous edit.
	 */
	private TrackGroup currentGroup;
    
    public FileArchiveGroupsTree_CE(FileArchiveGroupsTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }
    
    /**
     * The edited text becomes the name of the group; the group itself is returned
     */
    @Override
	public Object getCellEditorValue() {
    	Object 
    		userObject = super.getCellEditorValue();
    		
   		// An empty or non-text value leaves the old name in place.
   		if(userObject instanceof String && ((String) userObject).length() > 0) {
   			currentGroup.setName((String)userObject);
   		}
   		
   		// Returns the group object itself rather than the edited text.
   		return currentGroup;
    }
    
    @Override
	public Component getTreeCellEditorComponent(
	        JTree tree, Object value,
            boolean isSelected, boolean expanded,
                    boolean leaf, int row) {
    	
    	Component 
    		comp = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        	Object userObject = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)value).getUserObject() : null;
        
        if(userObject instanceof TrackGroup) {        
        	currentGroup = (TrackGroup)userObject;
        } 
    	return comp;
    }
    
    @Override
	public boolean isCellEditable(EventObject e){

		// This check runs before the null-event case, so it blocks every way of starting an edit.
		if (SystemPreferences.getInstance().fa_isDisableDnDInFATree()) {
			return false;
		}
        if(e == null) {
            return super.isCellEditable(e);            
        }
                
        if(e.getSource() instanceof JTree) {
            // Events from a JTree are cast to MouseEvent; the row nearest the pointer is found,
            // and row 0, the top row, is never editable.
            int row = ((JTree)e.getSource()).getClosestRowForLocation(((MouseEvent)e).getX(), ((MouseEvent)e).getY());
             if(row==0) return false;
        }   
        return super.isCellEditable(e);
    } 
    
}
