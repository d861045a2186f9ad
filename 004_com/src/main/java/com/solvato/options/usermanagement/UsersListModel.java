/*
 * A live list model over the RightsManager user list: each call re-reads the list, so sizes and
 * elements always reflect the current users. It fires no change events itself.
 */
package com.solvato.options.usermanagement;

import com.solvato.rights.RightsManager;

import javax.swing.AbstractListModel;

public class UsersListModel extends AbstractListModel {

    @Override
    public int getSize() {
        return RightsManager.getInstance().getUsers().size();
    }

    @Override
    public Object getElementAt(int index) {
        return RightsManager.getInstance().getUsers().get(index);
    }
}
