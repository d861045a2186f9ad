/*
 * Stateless list model that reads its size and each element from UserManager's users on every
 * call; it never fires change events itself.
 */
package com.solvato.options.usermanagement;

import com.solvato.usermanagement.UserManager;

import javax.swing.AbstractListModel;

public class UsersListModel extends AbstractListModel{
    
    public UsersListModel(){
        
    }
    @Override
    public int getSize() {
        return UserManager.getInstance().getUsers().size();
    }

    @Override
    public Object getElementAt(int index) {
        return UserManager.getInstance().getUsers().get(index);
    }
}
