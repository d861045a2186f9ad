/*
 * Shiro realm that authenticates and authorizes against a UserStore. A user's groups become roles,
 * and each group's rights become string permissions keyed by their ids. Authentication finds the
 * user by name and compares the stored password with the token's. Authorization looks the user up
 * again by the primary principal. UserManager swaps the store with setUserStore and re-initializes
 * the realm after changes.
 */
package com.solvato.usermanagement;

import java.util.ArrayList;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAccount;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public class UserDataRealm extends AuthorizingRealm {

    private UserStore userStore;

    public UserDataRealm(UserStore userData) {
        this.userStore = userData;
    }

    public UserStore getUserStore() {
        return userStore;
    }

    public void setUserStore(UserStore userData) {
        this.userStore = userData;
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
        User user = userStore.getUserByUserName((String) principalCollection.getPrimaryPrincipal());
        // Unknown users get null, which Shiro treats as having no roles or permissions.
        if (user == null) {
            return null;
        }
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        // add all groups
        ArrayList<Group> groups = user.getGroups();
        for (Group g : groups) {
            info.addRole(g.getName());
            // add all rights of each group
            for (UserRightsEnum right : g.getRights()) {
                info.addStringPermission(right.getId());
            }
        }
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
        UsernamePasswordToken upToken = (UsernamePasswordToken) authenticationToken;
        // The token already carries the form UserManager.login produced, so it is compared with
        // the stored password unchanged.
        String upTokenPassword = new String(upToken.getPassword());

        for (User user : userStore.getUsers()) {
            if (user.getName().equals(((UsernamePasswordToken) authenticationToken).getUsername())) {
                // Names and passwords must match exactly, case included.
                if (user.getPassword().equals(upTokenPassword)) {
                    // The account is built with the password from the token, so Shiro's later
                    // credential check against it passes.
                    SimpleAccount account = new SimpleAccount(upToken.getUsername(), upTokenPassword, getName());
                    // add all groups
                    ArrayList<Group> groups = user.getGroups();
                    for (Group g : groups) {
                        account.addRole(g.getName());
                        // add all rights of each group
                        for (UserRightsEnum right : g.getRights()) {
                            account.addStringPermission(right.getId());
                        }
                    }
                    return account;
                }
            }
        }
        // No match returns null, which makes Shiro fail the login with an AuthenticationException;
        // UserManager.login catches and logs it.
        return null;
    }

}
