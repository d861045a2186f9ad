/*
 * A fixed list model that exposes every Right enum constant, in declaration order. It never fires
 * change events, because the constants cannot change.
 */
package com.solvato.options.usermanagement;

import com.solvato.rights.Right;

import javax.swing.AbstractListModel;

public class UserRightsListModel extends AbstractListModel {

    @Override
    public int getSize() {
        return Right.values().length;
    }

    @Override
    public Object getElementAt(int index) {
        return Right.values()[index];
    }
}
