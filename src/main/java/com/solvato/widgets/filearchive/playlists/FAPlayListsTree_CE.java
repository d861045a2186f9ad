/*
 * Cell editor that renames a playlist group in place. getTreeCellEditorComponent remembers the
 * TrackGroup behind the edited node, getCellEditorValue writes the typed text into it and returns
 * the group itself, and isCellEditable keeps the root row from being edited.
 */
package com.solvato.widgets.filearchive.playlists;

import com.solvato.id3.TrackGroup;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FAPlayListsTree_CE
        extends DefaultTreeCellEditor {

    private TrackGroup group;
    private Component editorComponent;

    public FAPlayListsTree_CE(FAPlayListsTree fileArchiveGroupsTree, DefaultTreeCellRenderer renderer) {
        super(fileArchiveGroupsTree, renderer);
    }

    @Override
    public Object getCellEditorValue() {
        Object obj = super.getCellEditorValue();
        // Empty text leaves the old name, and the same group object is returned either way, so the
        // edited node gets a TrackGroup back rather than a String.
        if (obj instanceof String) {
            String str = (String) obj;
            if (str.length() > 0) {
                this.group.setName((String) obj);
            }
        }
        return this.group;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        Component c = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
        this.editorComponent = c;

        // group is replaced only when the node holds a TrackGroup; otherwise the group from the
        // previous edit stays.
        if (value instanceof DefaultMutableTreeNode) {
            Object uo = ((DefaultMutableTreeNode) value).getUserObject();
            if (uo instanceof TrackGroup) {
                this.group = (TrackGroup) uo;
            }
        }
        return c;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // A null event, as when editing is started from code, skips the row check.
        if (event == null) {
            return super.isCellEditable(event);
        }
        if (event.getSource() instanceof JTree) {
            // Events from a JTree are cast to MouseEvent. Row 0 is the root and -1 means the tree
            // has no rows, so both refuse editing.
            int row = ((JTree) event.getSource()).getClosestRowForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY());
            if (row <= 0) {
                return false; // Wurzel nicht editierbar

            }
        }
        return super.isCellEditable(event);
    }
}
