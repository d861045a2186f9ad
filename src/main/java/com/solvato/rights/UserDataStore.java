/*
 * Contract for the user and group store the rights manager works on; @XmlTransient keeps JAXB from
 * mapping it.
 */
package com.solvato.rights;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public interface UserDataStore {
    boolean addUser(User user);

    void save();

    ArrayList<User> getUsers();

    ArrayList<Group> getGroups();

    void removeUser(User usr);

    void removeGroup(Group group);

    User findUser(String username);
}
