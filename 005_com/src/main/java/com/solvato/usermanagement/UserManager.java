/*
 * Holds the single user-management instance. When the rights-management feature is available, it
 * loads user data, builds a UserRealm from that data and installs the realm in a Shiro
 * DefaultSecurityManager set globally through SecurityUtils. A client in multi-instance mode loads
 * the data as XML from the remote source, and every other setup uses the local UserData. The kept
 * Subject serves login, the current user and permission checks, and preferences autosave follows
 * the SAVE_PREFERENCES right.
 */
package com.solvato.usermanagement;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remote.client.RemoteCall;
import com.solvato.remote.client.RemoteCallException;
import com.solvato.remote.client.RemoteCallable;
import com.solvato.remote.client.RemoteServices;
import com.solvato.util.UMS;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import model.playernative.gotcha.GFeature;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;

public final class UserManager
{

	/**
	 * Created on the first getInstance call; hasInstance reports it without creating it.
	 */
	private static UserManager	instance				= null;
	private Subject				subject;
	private UserRealm			realm;
	private Logger				logger					= Logger.getLogger(getClass().getName());
	private Pattern				rolePattern				= Pattern.compile("role\\.(.*)", Pattern.CASE_INSENSITIVE);
	private Pattern				userPattern				= Pattern.compile("user\\.(.*)", Pattern.CASE_INSENSITIVE);
	public UserData				userData;
	public ArrayList<UserGroup>	groups					= new ArrayList<UserGroup>();



	private UserManager()
	{
		// With the feature off the constructor stops here, so realm, subject and userData stay
		// null and isPermitted grants every right.
		if (!PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) return;

		if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance())
		{ //Client
			try {
				// The callable's result is taken as an XML string and parsed into the user data.
				userData = UserData.fromXML((String) new RemoteCall<>(RemoteServices.getInstance().getUserDataSource(false), new RemoteCallable()
				{

					@Override
					public Object call() throws Exception
					{
						return RemoteServices.getInstance().getUserDataSource(false).loadXML();
					}
				}).execute());
			}
			catch (RemoteCallException e) {
				// Without the remote user data the realm is built from the local data.
				logger.log(Level.WARNING, "", e);
				userData = UserData.getInstance();
			}
		}
		else
		{
			userData = UserData.getInstance();
		}
		// The realm is built and initialised before the security manager is created, and the
		// subject is fetched only after that manager is installed globally.
		realm = new UserRealm(userData);
		realm.init();
		DefaultSecurityManager securityManager = new DefaultSecurityManager(realm);
		SecurityUtils.setSecurityManager(securityManager);
		subject = SecurityUtils.getSubject();

		// Before any login the subject has no principals, for which Shiro reports no permission,
		// so autosave starts off here.
		SystemPreferences.getInstance().setAutoSave(isPermitted(UserRightsEnum.SAVE_PREFERENCES));
	}



	public static UserManager getInstance()
	{
		if (instance == null)
		{
			instance = new UserManager();
		}
		return instance;
	}



	public static boolean hasInstance()
	{
		if (instance != null) return true;
		return false;
	}
	
	

	public final void setUserData(UserData userData)
	{
		this.userData = userData;
		// The realm keeps its own reference, so both are replaced and the realm is re-initialised
		// to see the new data.
		realm.userData = userData;
		realm.init();
	}



	public final User getCurrentUser()
	{
		// Without a login the principal is null and no user name equals it, so the result is null.
		String userName = (String) subject.getPrincipal();
		return findUserByName(userName);
	}



	/**
	 * Try login with given username and password.
	 * @return Returns the Subject for further access to the security tokens.
	 */
	public final Subject login(String username, String password)
	{
		logger.info(String.format("Logging in: user:%s", username));
		// Logging out first means a failed attempt leaves the subject anonymous instead of still
		// holding the previous user.
		subject.logout();
		// The realm receives the password as encoded by UMS.encode, not in plain text.
		UsernamePasswordToken token = new UsernamePasswordToken(username, UMS.encode(password));
		token.setRememberMe(false);
		try
		{
			// A failure is only logged; callers learn the outcome from the returned subject.
			subject.login(token);

		}
		catch (AuthenticationException ae)
		{
			//unsuccessful login
			logger.info("Failed logging in: " + ae.getMessage());
		}
		subject.getPrincipals();
		SystemPreferences.getInstance().setAutoSave(isPermitted(UserRightsEnum.SAVE_PREFERENCES));
		return subject;
	}



	public final synchronized ArrayList<User> getUsers()
	{
		return userData.getUsers();
	}



	public final ArrayList<Group> getGroups()
	{
		if (userData != null)
		{
			return userData.getGroups();
		}
		return null;
	}



	private User findUserByName(String userName)
	{
		for (User user : getUsers())
		{
			// The comparison is exact and case-sensitive; the first matching user in list order is
			// returned.
			if (user.getName().equals(userName)) return user;
		}
		return null;
	}



	public final void save()
	{
		// The realm is re-initialised after saving so permission checks use the saved data.
		userData.save();
		realm.init();
		
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance()) 
		{
			// Only a server instance pushes the XML to the remote target; clients read it from the
			// remote source when constructed.
			RemoteServices.getInstance().getUserDataTarget(false).storeXML(userData.toXML());
		}
	}



	public final boolean isPermitted(UserRightsEnum right)
	{
		if (!PlayerFmod4.isfa(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) return true;
		return subject.isPermitted(right.getId());
	}


}
