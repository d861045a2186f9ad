package com.solvato.options.usermanagement;

import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.usermanagement.User;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each user's name with the icon from getImage24x24 on the list background. Selection is shown
 * by check boxes only.
 */
public class UserListRenderer extends UMJLabel implements ListCellRenderer {

    private UsersList usersList;

    public UserListRenderer(UsersList list) {
        usersList = list;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        User user = (User) value;
        setText(user.getName());

        setBackground(list.getBackground());

        setIcon(user.getImage24x24());
        return this;
    }
}
