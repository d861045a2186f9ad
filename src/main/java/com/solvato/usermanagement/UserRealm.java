/*
 * Connects the stored users and groups to Apache Shiro as a realm. Authentication matches a
 * username and password against every stored user. Authorization turns the user's groups into
 * roles and each group's rights into string permissions, using their ids. Both methods build the
 * same role and permission set: one on the returned account, the other on the authorization info.
 */
package com.solvato.usermanagement;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAccount;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;

public final class UserRealm extends AuthorizingRealm {

	
	UserRepository userDirectory;
	
	public UserRealm(UserData ud) {
		userDirectory = ud;
	}
	
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {

		// The primary principal is the username that doGetAuthenticationInfo put in the account.
		// An unknown name returns null.
		User user = userDirectory.getUserByUserName((String) principals.getPrimaryPrincipal());

		if (user == null) {
			return null;
		}

		SimpleAuthorizationInfo authorizationInfo = new SimpleAuthorizationInfo();

		for (Group group : user.getGroups()) {
			authorizationInfo.addRole(group.getName());

			for (UserRightsEnum rightsEnum : group.getRights()) {
				authorizationInfo.addStringPermission(rightsEnum.getId());
			}
		}

		return authorizationInfo;
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken) throws AuthenticationException {
		UsernamePasswordToken usernamePasswordToken = (UsernamePasswordToken) authenticationToken;
		String password = new String(usernamePasswordToken.getPassword());

		for (User user : userDirectory.getUsers()) {
			// Both name and password must match exactly and case-sensitively. The first matching
			// user wins, and if no user matches the method returns null.
			if (user.getName().equals(((UsernamePasswordToken) authenticationToken).getUsername()) && user.getPassword().equals(password)) {
				final SimpleAccount account = new SimpleAccount(usernamePasswordToken.getUsername(), password, getName());
				for (Group group : user.getGroups()) {
					account.addRole(group.getName());
					for (UserRightsEnum rightsEnum : group.getRights()) {
						account.addStringPermission(rightsEnum.getId());
					}
				}
				return account;
			}
		}

		return null;
	}
}
