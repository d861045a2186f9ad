/*
 * In-place rename editor for group nodes. When the editor component is requested it remembers the
 * node's PlaylistNode2, and on commit it writes any non-empty typed text as that group's name. The
 * group object, not the text, is handed back to the tree. Editing is refused while the DnD-in-tree
 * preference is disabled and on the root row.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.PlaylistNode2;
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
     * Set each time the editor component is requested; getCellEditorValue depends on this having
     * happened first.
     */
    private PlaylistNode2 group;

    public FileArchiveGroupsTree_CE(JTree tree,
            DefaultTreeCellRenderer renderer) {
        super(tree, renderer);

    }

    @Override
    public Object getCellEditorValue() {
        // An empty string leaves the name unchanged, but the group is returned either way, so the
        // model always receives the PlaylistNode2.
        Object o = super.getCellEditorValue();
        if (o instanceof String) {
            String s = (String) o;
            if (s.length() > 0) {
                group.setName(s);
            }
        }

        return group;
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row) {

        Component cx = super.getTreeCellEditorComponent(tree, value, selected,
                expanded, leaf, row);

        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object o = node.getUserObject();

            if (o instanceof PlaylistNode2) {
                group = (PlaylistNode2) o;
            }
        }

        return cx;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        if (SystemPreferences.getInstance().fa_isDisableDnDInFATree()) {
            return false;
        }
        // A null event, as when editing starts from code, skips the root check.
        if (event == null) {
            return super.isCellEditable(event);
        }
        if (event.getSource() instanceof JTree) {
            final JTree eventTree = (JTree) event.getSource();
            // Finds the row nearest the mouse position; row 0 is the root and is refused.
            int row = eventTree.getClosestRowForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY());
            // the root row is never editable
            if (row == 0) {
                return false;
            }
        }
        return super.isCellEditable(event);
    }
}
