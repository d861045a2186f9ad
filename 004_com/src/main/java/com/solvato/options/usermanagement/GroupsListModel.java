/*
 * Live list model: each size or element call re-reads RightsManager's group list, and no change
 * events are fired, so callers install a fresh model to refresh the list.
 */
package com.solvato.options.usermanagement;

import com.solvato.rights.RightsManager;

import javax.swing.AbstractListModel;

public class GroupsListModel extends AbstractListModel {

    @Override
    public int getSize() {
        return RightsManager.getInstance().getGroups().size();
    }

    @Override
    public Object getElementAt(int index) {
        return RightsManager.getInstance().getGroups().get(index);
    }
}
