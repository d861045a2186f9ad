/*
 * Renders rights with one reused opaque label that always takes the list's background, so
 * selection never changes the look.
 */
package com.solvato.options.usermanagement;

import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each right by its description on the list background; the check boxes show the selection.
 */
public class UserRightsListRenderer extends UMJLabel implements ListCellRenderer {

    public UserRightsListRenderer() {
        // Opacity is needed, or the background set for each cell would not be painted.
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        // Assumes every list element is a UserRightsEnum; anything else throws ClassCastException.
        setText(((UserRightsEnum) value).getName());
        setBackground(list.getBackground());
        setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 4));
        return this;
    }
}
