/*
 * Lazily created singleton that loads user and group data, wraps it in a realm installed into a
 * Shiro security manager, and answers permission checks for the current subject. The constructor
 * picks the data source: a client instance in multi-instance mode reads XML from the server, and
 * every other instance uses local data. Add and remove operations notify registered listeners, and
 * save persists the data and re-initializes the realm. Both construction and login set the
 * preferences' autosave flag from the SAVE_PREFERENCES right.
 */
package com.solvato.rights;

import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.p.client.ClientManager;
import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.p.client.RetryCall;
import com.solvato.p.client.RetryHandler;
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

public class RightsManager {

    public static RightsManager instance = null;
    private Subject subject;
    private UserRealm realm;
    private Logger logger = Logger.getLogger(getClass().getName());
    private Pattern rolePattern = Pattern.compile("role\\.(.*)", Pattern.CASE_INSENSITIVE);
    private Pattern userPattern = Pattern.compile("user\\.(.*)", Pattern.CASE_INSENSITIVE);
    private UserData userData;


    private ArrayList<RightsListener> listeners = new ArrayList<RightsListener>();

    private RightsManager() {
        // When rights management is unavailable, construction stops here with subject, realm and
        // userData left null; isPermitted then answers true for every right without touching them.
        if(!NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            return;
        }

        // Only a client instance in multi-instance mode takes its user data from the server; a
        // server or single instance reads local data.
        if(SystemPreferences.getInstance().fa_isMultiInstanceMode()&& !SystemPreferences.getInstance().fa_isServerInstance()) {
            try {
                // The string returned by getServerInfo, called through RetryHandler on the client
                // connection, is handed to UserData.fromXml.
                this.userData = UserData.fromXml(new RetryHandler<String>(ClientManager.getInstance().getConnection(), new RetryCall<String>() {

                    @Override
                    public String call() throws Exception {
                        return ClientManager.getInstance().getConnection().getServerInfo();
                    }
                }).execute());
            } catch (RetriesExhaustedException e) {
                // Only RetriesExhaustedException is caught; it is logged and local data is used,
                // so construction still completes.
                logger.log(Level.WARNING, "", e);
                this.userData = UserData.getInstance();
            }
        }else {

            this.userData = UserData.getInstance();
        }
        this.realm = new UserRealm(userData);

        // The realm is initialized from userData before DefaultSecurityManager is built on it and
        // installed globally, so SecurityUtils.getSubject returns a subject backed by this realm.
        initRealm();
        DefaultSecurityManager securityManager = new DefaultSecurityManager(realm);
        SecurityUtils.setSecurityManager(securityManager);
        subject = SecurityUtils.getSubject();

        // At this point the subject has not logged in, so autosave follows what the anonymous
        // subject is permitted.
        SystemPreferences.getInstance().setAutoSave(isPermitted(Right.SAVE_PREFERENCES));
    }

    /**
     * Reloads user data, points the realm at it, re-initializes it and fetches the subject again
     * from SecurityUtils.
     */
    public void reset() {
        userData = UserData.load(true, true);
        realm.setUserStore(userData);
        initRealm();
        subject = SecurityUtils.getSubject();
    }

    /**
     * The first call runs the whole constructor, including the server fetch in client mode.
     */
    public static RightsManager getInstance() {
        if (instance == null) {
            instance = new RightsManager();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }


    /**
     * Only triggers the lazy construction of the singleton.
     */
    public static void initialize(String[] args) {

        getInstance();
    }

    public UserDataStore getUserData() {
        return userData;
    }

    /**
     * Re-initializes the realm for the new data but, unlike reset, keeps the current subject.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;

        realm.setUserStore(userData);
        realm.init();
    }

    /**
     * Membership is decided by contains on each user's groups, so it follows Group's equals;
     * returns an empty list when nobody matches.
     */
    public ArrayList<User> getUsersInGroup(Group group) {
        ArrayList<User> groupUsers = new ArrayList<User>();

        for (User user : getUsers()) {
            if (user.getGroups().contains(group)) {
                groupUsers.add(user);
            }
        }

        return groupUsers;
    }

    public Subject getSubject() {
        return subject;
    }

    /**
     * With no principal, findUser(null) matches no name and this returns null; it also returns
     * null when the username is not in the data.
     */
    public User getCurrentUser() {
        return findUser((String) getSubject().getPrincipal());
    }

    /**
     * Logging out first means a failed attempt leaves an anonymous subject, not the previous user.
     * The token carries UMS.encode(password) rather than the plain text. Failure is only logged,
     * so callers check the returned subject's isAuthenticated.
     */
    public Subject login(String user, String password) {
        logger.info(String.format("Logging in: user:%s", user));
        subject.logout();
        UsernamePasswordToken token = new UsernamePasswordToken(user, UMS.encode(password));
        token.setRememberMe(false);
        try {
            subject.login(token);
        } catch (AuthenticationException e) {
            logger.info("Failed logging in: " + e.getMessage());
        }

        subject.getPrincipals();
        // Autosave follows whoever is now logged in, or the anonymous subject after a failed
        // login.
        SystemPreferences.getInstance().setAutoSave(isPermitted(Right.SAVE_PREFERENCES));
        return subject;
    }

    public String getCurrentUsername() {
        return (String) subject.getPrincipal();
    }

    public void addListener(RightsListener listener) {
        this.listeners.add(listener);
    }

    public boolean removeListener(RightsListener listener) {
        return this.listeners.remove(listener);
    }

    /**
     * Data is saved and listeners notified whether or not userData.addUser reported success; the
     * returned flag is that result.
     */
    public boolean addUser(User user) {
        boolean succ = userData.addUser(user);
        userData.save();
        notifyUserAdded(user);
        return succ;
    }

    private void notifyUserAdded(User user) {
        for (RightsListener listener : listeners) {
            listener.userAdded(user);

        }
    }

    /**
     * Adds straight to the list getGroups returns and does not save; when userData is null nothing
     * happens and no listener is told.
     */
    public void addGroup(Group group) {
        if (getGroups() != null) {
            getGroups().add(group);
            notifyGroupAdded(group);
        }
    }

    private void notifyGroupAdded(Group group) {
        for (RightsListener listener : listeners) {
            listener.groupAdded(group);

        }
    }

    private void initRealm() {
        realm.init();
    }

    /**
     * find() is unanchored and case-insensitive, so "myUser.bob" yields "bob"; returns null when
     * no "user." occurs.
     */
    private String parseUserName(String roleString) {
        Matcher matcher = userPattern.matcher(roleString);

        boolean matchFound = matcher.find();

        if (matchFound) {
            return matcher.group(1);
        }

        return null;
    }

    /**
     * Same unanchored matching as parseUserName: "Role.admin" yields "admin".
     */
    private String parseRoleName(String roleString) {
        Matcher matcher = rolePattern.matcher(roleString);

        boolean matchFound = matcher.find();

        if (matchFound) {
            return matcher.group(1);
        }

        return null;
    }

    public synchronized ArrayList<User> getUsers() {

        return userData.getUsers();
    }

    public ArrayList<Group> getGroups() {
        if (userData != null) {
            return userData.getGroups();
        }

        return null;
    }


    /**
     * Returns the first user whose name equals the argument exactly, or null.
     */
    public User findUser(String name) {
        for (User user : getUsers()) {
            if (user.getName().equals(name)) {
                return user;
            }
        }
        return null;
    }

    public Group findGroup(String name) {
        for (Group group : getGroups()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Unlike addUser, this does not save; call save() to persist the removal.
     */
    public void removeUser(User user) {
        userData.removeUser(user);
        notifyUserRemoved(user);

    }

    private void notifyUserRemoved(User user) {
        for (RightsListener listener : listeners) {
            listener.userRemoved(user);
        }
    }

    private void notifyGroupRemoved(Group group) {
        for (RightsListener listener : listeners) {
            listener.groupRemoved(group);
        }
    }

    /**
     * Also not saved here; save() persists it.
     */
    public void removeGroup(Group group) {
        userData.removeGroup(group);
        notifyGroupRemoved(group);
    }

    public void logout() {
        subject.logout();
    }

    /**
     * Re-initializing after saving lets permission checks see the edits; a server instance in
     * multi-instance mode also hands the serialized XML to the server client's loadXml.
     */
    public void save() {

        userData.save();
        initRealm();

        if(SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance()) {
            ClientManager.getInstance().getServerClient().loadXml(userData.toXml());
        }
    }

    /**
     * Delegates with the right's id as the permission string, for example SHOW_MIXER checks
     * "show_mixer".
     */
    public boolean isPermitted(Right right) {
        if(!NativeAudioPlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_RIGHTS_MANAGEMENT.swigValue())) {
            return true;
        }

        return subject.isPermitted(right.getId());
    }

}
