/*
 * Checkbox list of user rights, backed by UserRightsListModel and drawn by UserRightsListRenderer;
 * setClickInCheckBoxOnly(false) lets a click anywhere on a row toggle it.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;

public class UserRightsList extends CheckBoxList{

    private UserRightsListRenderer cellRenderer;
    
    public UserRightsList(){
        super();
        this.setModel(new UserRightsListModel());
        cellRenderer = new UserRightsListRenderer();
        this.setCellRenderer(cellRenderer);
        
        this.setClickInCheckBoxOnly(false);
    }
}
