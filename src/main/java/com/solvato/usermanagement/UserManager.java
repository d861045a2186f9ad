/*
 * Keeps one shared UserManager that owns the user data and an Apache Shiro security manager for
 * login and rights checks. With the rights-management feature off nothing is built and hasRight
 * grants every right. In multi-instance mode a client loads its data from the server, while a
 * server instance sends its data out on save.
 */
package com.solvato.usermanagement;

import com.solvato.model.FeatureGate;
import com.solvato.preferences.SystemPreferences;
import com.solvato.remote.RetryHandler;
import com.solvato.remote.RetryableCall;
import com.solvato.remote.ServerConnection;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.util.UMS;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import model.playernative.gotcha.GFeature;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;

public class UserManager {

    /**
     * @return the instance
     */
    public static UserManager getInstance() {
        // Lazy creation. An existing instance without a subject is rebuilt once the
        // rights-management feature reports enabled, which covers an instance made while the
        // feature was still off.
        if (instance == null) {
            instance = new UserManager();
        } else {
            boolean configMissing;
            boolean hasSubject = instance.subject != null;
            BooleanSupplier supplier = UserManager::isRightsManagementEnabled;
            configMissing = !hasSubject && supplier.getAsBoolean();
            if (configMissing) {

                var top = Logger.getLogger(UserManager.class.getName());
                top.info("UserManager was created before the licence was loaded - rebuilding (#570)");
                instance = new UserManager();
            }

        }
        return instance;
    }

    private static UserManager instance = null;
    private Subject subject;
    private UserRealm realm;
    private Logger logger = Logger.getLogger(getClass().getName());
    private Pattern rolePattern = Pattern.compile("role\\.(.*)", Pattern.CASE_INSENSITIVE);
    private Pattern userPattern = Pattern.compile("user\\.(.*)", Pattern.CASE_INSENSITIVE);
    public UserData userData;

    public ArrayList<UserManagerListener> listeners = new ArrayList<>();

    private UserManager() {
        if (FeatureGate.isFeatureEnabled(()
                -> GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance()) {
                // A client instance asks the server for its user data as XML, retrying through
                // RetryHandler. If the server is unavailable, it falls back to the local data.
                try {
                    var dm = ServerConnection.getInstance().getClientManager(false);
                    RetryableCall attempt
                            = new RetryableCall() {
                                @Override
                                public final Object call() throws Exception {
                                    return ServerConnection.getInstance().getClientManager(false).getServerVersion();
                                }
                            };
                    String xml = (String) new RetryHandler<>(dm, attempt).execute();
                    UserData data = UserData.fromXML(xml);
                    userData = data;
                } catch (ServerUnavailableException ex) {
                    logger.log(Level.WARNING, "", ex);
                    userData = UserData.getInstance();
                }
            } else {
                userData = UserData.getInstance();
            }
            realm = new UserRealm(userData);
            realm.init();
            DefaultSecurityManager manager = new DefaultSecurityManager(realm);
            // Installs the manager globally, so SecurityUtils.getSubject returns a subject tied to
            // this realm.
            SecurityUtils.setSecurityManager(manager);
            subject = SecurityUtils.getSubject();
            // Preference autosave follows the current subject's SAVE_PREFERENCES right, here and
            // again after each login attempt.
            SystemPreferences.getInstance().setAutoSave(this.hasRight(UserRightsEnum.SAVE_PREFERENCES));
        }
    }

    private static boolean isRightsManagementEnabled() {
        return FeatureGate.isFeatureEnabled(()
                -> GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue());
    }

    public static boolean isInstantiated() {
        return (instance != null);
    }

    public final void setUserData(UserData data) {

        userData = data;
        // The realm reads from this directory, so it has to be re-initialised after the swap.
        realm.userDirectory = data;
        realm.init();
    }

    public final User getCurrentUser() {
        // The principal is the user name, and no match gives null.
        String id = (String) subject.getPrincipal();
        return findUserByName(id);
    }

    public final Subject login(String userName, String passWord) {
        logger.info(String.format("Logging in: user:%s", userName));
        // Logging out first means a failed attempt leaves nobody logged in.
        subject.logout();
        UsernamePasswordToken token = new UsernamePasswordToken(userName, UMS.encode(passWord));
        token.setRememberMe(false);
        try {
            // A failed login is only logged, and callers check isAuthenticated on the returned
            // subject.
            subject.login(token);
        } catch (AuthenticationException e) {
            logger.info("Failed logging in: " + e.getMessage());
        }
        subject.getPrincipals();
        SystemPreferences.getInstance().setAutoSave(this.hasRight(UserRightsEnum.SAVE_PREFERENCES));
        return subject;
    }

    /**
     * @return the users
     */
    public final synchronized ArrayList<User> getUsers() {
        return userData.getUsers();
    }

    public final ArrayList<Group> getGroups() {
        ArrayList<Group> ret = null;
        // Null when rights management never built any user data.
        if (userData != null) {
            ret = userData.getGroups();
        }
        return ret;
    }

    private User findUserByName(String like) {
        for (User user : getUsers()) {

            if (user.getName().equals(like)) {
                return user;
            }
        }
        return null;
    }

    public final void save() {
        userData.save();
        realm.init();
        // Only a server instance in multi-instance mode sends the new XML to the remote side.
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance()) {
            var dm = ServerConnection.getInstance().getRemoteServer(false);
            dm.sendXml(userData.toXML());
        }
    }

    public final boolean hasRight(UserRightsEnum right) {
        // With the feature off, every right is granted and the subject is not used.
        if (FeatureGate.isFeatureEnabled(()
                -> GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            return subject.isPermitted(right.getId());
        } else {
            return true;
        }

    }
}
