/*
 * Tree cell editor that renames a playlist node in place and returns the node itself, not the
 * typed string, as the editor value. getTreeCellEditorComponent remembers the PlaylistNode2 behind
 * the cell, and getCellEditorValue writes the edited text into it, so the first must run before
 * the second for the same cell.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.id3.PlaylistNode2;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FAPlayListsTree_CE extends DefaultTreeCellEditor {

    /**
     * Set only when the edited cell's user object is a PlaylistNode2; otherwise the earlier node
     * is kept.
     */
    private PlaylistNode2 playListNode;
    private Component editorComponent;

    public FAPlayListsTree_CE(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    @Override
    public Object getCellEditorValue() {
        Object edited = super.getCellEditorValue();
        if (edited instanceof String) {
            // An empty string leaves the name unchanged: clearing the field and committing returns
            // the node with its old name.
            if (((String) edited).length() > 0) {
                playListNode.setName((String) edited);
            }
        }
        return playListNode;
    }

    @Override
    public Component getTreeCellEditorComponent(javax.swing.JTree tree, Object value,
            boolean isSelected,
            boolean expanded,
            boolean leaf, int row) {
        editorComponent = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        if (value instanceof DefaultMutableTreeNode) {
            Object uo = ((DefaultMutableTreeNode) value).getUserObject();
            if (uo instanceof PlaylistNode2) {
                playListNode = (PlaylistNode2) uo;
            }
        }
        return editorComponent;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // A null event means editing was started without a mouse event, so the default rules
        // apply.
        if (event == null) {
            return super.isCellEditable(event);
        }
        if (event.getSource() instanceof JTree) {
            javax.swing.JTree tree = (javax.swing.JTree) event.getSource();

            // Rows count from 0 at the top, and getClosestRowForLocation returns -1 for an empty
            // tree, so both the first row and an empty tree are rejected. An event whose source is
            // the tree is treated as a MouseEvent.
            int row = tree.getClosestRowForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY());

            // the root row is not editable
            if (row <= 0) {
                return false;
            }
        }
        return super.isCellEditable(event);
    }
}
