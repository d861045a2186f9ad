/*
 * Plugs the user store into Apache Shiro: login looks up a user by name and password, and
 * authorization turns the user's groups into roles and each group's rights into string
 * permissions.
 */
package com.solvato.rights;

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

public class UserRealm extends AuthorizingRealm {

	private UserDataStore userStore;

	public UserRealm(UserDataStore userData) {
		this.userStore = userData;
	}

	public UserDataStore getUserStore() {
		return userStore;
	}

	public void setUserStore(UserDataStore userData) {
		this.userStore = userData;
	}

	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
		User user = this.userStore.findUser((String) principalCollection.getPrimaryPrincipal());
		if (user == null) {
			return null;
		}

		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();

		ArrayList<Group> groups = user.getGroups();
		for (Group group : groups) {
			info.addRole(group.getName());
			for (Right right : group.getRights()) {
				info.addStringPermission(right.getId());
			}
		}

		return info;
    }

	@Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
		// Scans every stored user; the first whose name and password both equal the token's wins.
		UsernamePasswordToken upToken = (UsernamePasswordToken) authenticationToken;
		String upTokenPassword = new String(upToken.getPassword());

		for (User user : this.userStore.getUsers()) {
			if (user.getName().equals(((UsernamePasswordToken) authenticationToken).getUsername())
					&& user.getPassword().equals(upTokenPassword)) {

				// The account's credentials are the submitted password itself, so Shiro's later
				// credentials check matches; the real comparison is the loop above.
				SimpleAccount account = new SimpleAccount(upToken.getUsername(), upTokenPassword, getName());
				ArrayList<Group> groups = user.getGroups();
				for (Group group : groups) {
					account.addRole(group.getName());
					for (Right right : group.getRights()) {
						account.addStringPermission(right.getId());
					}
				}
				return account;
			}
		}
		// Null means no matching account, which Shiro reports as an unknown account.
		return null;
    }

}
