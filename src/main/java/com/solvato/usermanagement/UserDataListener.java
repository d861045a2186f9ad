/*
 * Callbacks that UserManager calls after a user or group is added or removed.
 */
package com.solvato.usermanagement;

public interface UserDataListener {
    void onUserAdded(User user);

    void onGroupAdded(Group group);

    void onUserRemoved(User user);

    void onGroupRemoved(Group group);
}
