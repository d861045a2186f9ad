/*
 * Storage contract that UserManager and UserDataRealm use for users and groups; @XmlTransient
 * keeps JAXB from mapping the interface itself.
 */
package com.solvato.usermanagement;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public interface UserStore {
    public boolean addUser(User u);

    public void save();

    public ArrayList<User> getUsers();

    public ArrayList<Group> getGroups();

    public void removeUser(User user);

    void removeGroup(Group group);

    User getUserByUserName(String userName);
}
