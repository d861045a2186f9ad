/*
 * Holds the process-wide user management. A lazily created singleton loads the user data, wraps it
 * in a UserDataRealm and installs a Shiro security manager built on that realm as the global one.
 * Login, logout and rights checks all go through the single subject taken from Shiro at setup. The
 * preference auto-save flag follows that subject's SAVE_PREFERENCES right after setup and after
 * every login. User and group changes go to the data and are announced to registered listeners;
 * they reach the realm and storage only when save is called.
 */
package com.solvato.usermanagement;

import com.solvato.instances.remote.CoverImageResampler;
import com.solvato.instances.remote.CoverResampleException;
import com.solvato.instances.remote.FetchCallback;
import com.solvato.instances.remote.ResultFetcher;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.playernative.gotcha.GFeature;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;

/**
 * This is the heart of the user management. The UserManager loads the
 * user data, sets up the SHIRO security manager with a realm backed by
 * it and handles login, rights checks and changes of users and groups.
 */
public class UserManager {
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static UserManager instance = null;
    private Subject subject;
    private UserDataRealm userRealm;
    private Logger logger = Logger.getLogger(getClass().getName());
    private Pattern roleKeyPattern = Pattern.compile("role\\.(.*)", Pattern.CASE_INSENSITIVE);
    private Pattern userKeyPattern = Pattern.compile("user\\.(.*)", Pattern.CASE_INSENSITIVE);
    private UserData userData;
    private ArrayList<UserDataListener> listeners = new ArrayList<UserDataListener>();

    private UserManager() {
        // Without the rights management feature, userData, userRealm and subject stay null.
        if (Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            // A multi-instance client reads the user data as XML from the data source through
            // ResultFetcher; a server instance or a single instance uses the local UserData.
            if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance()) {
                try {
                    userData = UserData.fromXML(new ResultFetcher<String>(CoverImageResampler.getInstance().getDataSource(), new FetchCallback() {
                        public String getUrl() throws Exception {
                            return CoverImageResampler.getInstance().getDataSource().getUrl();
                        }

                        @Override
                        public Object fetch() throws Exception {
                            return getUrl();
                        }
                    }).getResult());
                } catch (CoverResampleException e) {
                    logger.log(Level.WARNING, "", e);
                    // If fetching fails, the client logs the failure and uses the local UserData
                    // instead.
                    userData = UserData.getInstance();
                }
            } else {
                userData = UserData.getInstance();
            }
            userRealm = new UserDataRealm(userData);
            initRealm();
            // SecurityUtils holds this manager statically, so every later getSubject call in the
            // program goes through this realm.
            DefaultSecurityManager securityManager = new DefaultSecurityManager(userRealm);
            SecurityUtils.setSecurityManager(securityManager);
            subject = SecurityUtils.getSubject();
            // Evaluated for the subject as it is right after setup, before anyone has logged in.
            SystemPreferences.getInstance().setAutoSave(isPermitted(UserRightsEnum.SAVE_PREFERENCES));
        }
    }

    /**
     * Reloads the local user data and points the realm at it, then re-initializes the realm before
     * fetching the subject again.
     */
    public void reloadUserData() {
        userData = UserData.getInstance(true, true);
        userRealm.setUserStore(userData);
        initRealm();
        // grab the subject
        subject = SecurityUtils.getSubject();
    }


    /**
     * Creates the manager on first use; the constructor does the whole security setup, so the
     * first call may read remote data.
     */
    public static UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    public static boolean isInstantiated() {
        return instance != null;
    }

    public static void main(String[] args) {
        getInstance();
    }

    public UserStore getUserStore() {
        return userData;
    }

    /**
     * Swaps the data the realm authenticates against and re-initializes the realm; the current
     * subject is left as it is.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
        userRealm.setUserStore(userData);
        userRealm.init();
    }

    public ArrayList<User> getUsersInGroup(Group group) {
        ArrayList<User> groupUsers = new ArrayList<User>();
        for (User u : getUsers()) {
            if (u.getGroups().contains(group)) {
                groupUsers.add(u);
            }
        }
        return groupUsers;
    }

    public Subject getSubject() {
        return subject;
    }

    public User getCurrentUser() {
        // Looks up the logged-in name. When nobody is logged in the principal is null, no user
        // name equals null, and the result is null.
        return getUserByName((String) getSubject().getPrincipal());
    }

    public Subject login(String user, String password) {
        logger.info(String.format("Logging in: user:%s", user));
        // Logging out first clears any previous user from the shared subject before the new
        // attempt.
        subject.logout();
        // The password goes through UMS.encode before it reaches the realm, which compares it with
        // the stored password unchanged, so stored passwords must be in that same form.
        UsernamePasswordToken token = new UsernamePasswordToken(user, UMS.encode(password));
        token.setRememberMe(false);
        try {
            // A failed login only logs the message; callers find out through isAuthenticated on
            // the returned subject.
            subject.login(token);
        } catch (AuthenticationException e) {
            logger.info("Failed logging in: " + e.getMessage());
        }
        subject.getPrincipals();
        // Recomputed for whoever is now logged in, or for the unauthenticated subject after a
        // failure.
        SystemPreferences.getInstance().setAutoSave(isPermitted(UserRightsEnum.SAVE_PREFERENCES));
        return subject;
    }

    public String getCurrentUserName() {
        return (String) subject.getPrincipal();
    }

    public void addListener(UserDataListener listener) {
        listeners.add(listener);
    }

    public boolean removeListener(UserDataListener listener) {
        return listeners.remove(listener);
    }

    public boolean addUser(User u) {
        boolean succ = false;
        // Saves and notifies listeners whatever addUser returns; only the return value reports the
        // outcome.
        succ = userData.addUser(u);
        userData.save();
        notifyUserAdded(u);
        return succ;
    }

    private void notifyUserAdded(User u) {
        for (UserDataListener userDataListener : listeners) {
            userDataListener.onUserAdded(u);
        }
    }

    public void addGroup(Group g) {
        // Adds straight to the group list from the user data without saving. With no user data it
        // does nothing, and no listener is told.
        if (getGroups() != null) {
            getGroups().add(g);
            notifyGroupAdded(g);
        }
    }

    private void notifyGroupAdded(Group g) {
        for (UserDataListener userDataListener : listeners) {
            userDataListener.onGroupAdded(g);
        }
    }

    private void initRealm() {
        userRealm.init();
    }

    private String userNameFromKey(String key) {
        String user = null;

        Matcher m = userKeyPattern.matcher(key);

        if (m.find())
            user = m.group(1);

        return user;
    }

    private String roleNameFromKey(String key) {
        String role = null;
        Matcher m = roleKeyPattern.matcher(key);
        if (m.find())
            role = m.group(1);
        return role;
    }

    public synchronized ArrayList<User> getUsers() {
        return userData.getUsers();
    }

    public ArrayList<Group> getGroups() {
        if (userData != null)
            return userData.getGroups();
        return null;
    }

    public User getUserByName(String name) {
        // Linear search by exact, case-sensitive name; returns null if none matches.
        for (User u : getUsers()) {
            if (u.getName().equals(name))
                return u;
        }
        return null;
    }

    public Group getGroupByName(String name) {
        for (Group g : getGroups()) {
            if (g.getName().equals(name))
                return g;
        }
        return null;
    }

    public void removeUser(User user) {
        // Removal is not saved here; save persists it and refreshes the realm.
        userData.removeUser(user);
        notifyUserRemoved(user);
    }

    private void notifyUserRemoved(User user) {
        for (UserDataListener userDataListener : listeners) {
            userDataListener.onUserRemoved(user);
        }
    }

    private void notifyGroupRemoved(Group group) {
        for (UserDataListener userDataListener : listeners) {
            userDataListener.onGroupRemoved(group);
        }
    }

    public void removeGroup(Group group) {
        userData.removeGroup(group);
        notifyGroupRemoved(group);
    }

    public void logout() {
        subject.logout();
    }

    /**
     * Persists the data and re-initializes the realm so logins and rights checks see the edits. A
     * server instance in multi-instance mode also stores the data as XML, which client instances
     * read in the constructor.
     */
    public void save() {
        userData.save();
        initRealm();
        if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance())
            CoverImageResampler.getInstance().getStorage().save(userData.toXML());
    }

    public boolean isPermitted(UserRightsEnum right) {
        // With the feature off, every right is granted. Otherwise the right's id is checked as a
        // Shiro string permission, which the realm grants from the rights of the user's groups.
        if (!Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            return true;
        }
        return subject.isPermitted(right.getId());
    }
}
