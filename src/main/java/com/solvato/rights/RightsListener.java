/*
 * Receives notice after the manager adds or removes a user or group.
 */
package com.solvato.rights;

public interface RightsListener {
    void groupAdded(Group group);

    public void userAdded(User user);

    void groupRemoved(Group group);

    public void userRemoved(User user);
}
