/*
 * Checkbox list of users, backed by UsersListModel and drawn by a renderer given this list, whose
 * rows toggle on a click anywhere rather than only in the box.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;

public class UsersList extends CheckBoxList{

    private UserListRenderer cellRenderer;
    
    public UsersList(){
        super();
        this.setModel(new UsersListModel());
        cellRenderer = new UserListRenderer(this);
        this.setCellRenderer(cellRenderer);
        
        this.setClickInCheckBoxOnly(false);
    }
}
