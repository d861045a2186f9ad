/*
 * Read access to users, either as a full list or looked up by user name.
 */
package com.solvato.usermanagement;

import jakarta.xml.bind.annotation.XmlTransient;

import java.util.ArrayList;

@XmlTransient

public interface UserRepository {

    public abstract ArrayList<User> getUsers();

    public abstract User getUserByUserName(String username);
}
