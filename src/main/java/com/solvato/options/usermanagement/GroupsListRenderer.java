/*
 * Draws each group as its name on the list's background with a small empty border, ignoring the
 * selected and focus flags so that only the check boxes show state.
 */
package com.solvato.options.usermanagement;

import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.usermanagement.Group;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class GroupsListRenderer extends UMJLabel implements ListCellRenderer {

    private GroupsList list;

    public GroupsListRenderer(GroupsList list) {
        this.list = list;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        Group group = (Group) value;
        setText(group.getName());

        setBackground(list.getBackground());

        // 4 px of empty space above and to the right of the text.
        setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));

        return this;

    }
}
