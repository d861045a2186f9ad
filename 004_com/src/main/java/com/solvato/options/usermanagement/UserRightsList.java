/*
 * A JIDE CheckBoxList that offers each Right constant as a checkable row and returns the checked
 * ones as a typed list.
 */
package com.solvato.options.usermanagement;

import com.jidesoft.swing.CheckBoxList;
import com.solvato.rights.Right;

import java.util.ArrayList;

public class UserRightsList extends CheckBoxList {

    private UserRightsListRenderer renderer;

    public UserRightsList() {
        setModel(new UserRightsListModel());
        renderer = new UserRightsListRenderer();
        setCellRenderer(renderer);
        // Passing false lets a click anywhere on a row toggle its check box, not only a click on
        // the box itself.
        setClickInCheckBoxOnly(false);
    }

    public ArrayList<Right> getSelectedRights() {
        Object[] objs = getCheckBoxListSelectedValues();
        // The casts rely on the model holding only Right values, which UserRightsListModel
        // guarantees.
        ArrayList<Right> rights = new ArrayList<Right>(objs.length);
        for (Object obj : objs){
            rights.add((Right) obj);
        }
        return rights;
    }
}
