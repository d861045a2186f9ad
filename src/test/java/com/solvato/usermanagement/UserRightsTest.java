/*
 * Checks the user store and the Shiro login built on it. Users are saved and reloaded through
 * UserData. A UserRealm over the loaded data is then installed as the global security manager, and
 * a subject logs in with the encoded password to show which rights its group grants. subjectFor
 * must run before login, since login acts on whatever subject SecurityUtils returns for the
 * current thread. The last two tests damage a stored user file, once for UserData and once for
 * com.solvato.rights.UserData, and check what each loader does with it.
 */
package com.solvato.usermanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvato.util.UMS;

import java.io.File;
import java.nio.file.Files;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.Test;

/**
 * Users and rights as UserManager builds them once the (licensed) rights management is on: the
 * licence stays refused, so the test starts behind that check, with the same calls.
 */
class UserRightsTest {

    /** Builds realm, security manager and subject the way UserManager's constructor does. */
    private static Subject subjectFor(UserData data) {
        UserRealm realm = new UserRealm(data);
        realm.init();
        // The manager is set JVM-wide through SecurityUtils, so each call replaces the one left by
        // the test before.
        SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
        ThreadContext.unbindSubject(); // a subject left by another test holds its old manager
        // With no subject bound, getSubject builds a new one from the manager just installed and
        // binds it to this thread.
        return SecurityUtils.getSubject();
    }

    /**
     * Logging out first lets one subject log in several times in a test. The password goes through
     * UMS.encode, the same encoding used when the user was stored in the first test.
     */
    private static void login(Subject subject, String user, String password) {
        subject.logout();
        subject.login(new UsernamePasswordToken(user, UMS.encode(password)));
    }

    @Test
    void savedUserLogsInWithExactlyItsGroupsRights() {
        UserData data = UserData.getInstance(true, true);
        // Guest is found among the default groups by name; get throws if the defaults lack it.
        Group guests = data.getGroups().stream().filter(g -> g.getName().equals("Guest")).findFirst().get();
        data.addUser(new User("Dj", UMS.encode("pw"), null, guests));
        // Saving gives the second getInstance call, with false as first argument, a stored user to
        // find.
        data.save();

        UserData reloaded = UserData.getInstance(false, true);
        User dj = reloaded.getUserByUserName("Dj");
        assertNotNull(dj);
        assertEquals("Guest", dj.getGroups().get(0).getName());

        Subject subject = subjectFor(reloaded);
        login(subject, "Dj", "pw");
        assertTrue(subject.isAuthenticated());
        // Guest's group grants quitting but not saving preferences; both checks go by the right's
        // id string.
        assertTrue(subject.isPermitted(UserRightsEnum.QUIT_SOLVATO.getId()));
        assertFalse(subject.isPermitted(UserRightsEnum.SAVE_PREFERENCES.getId()));
    }

    @Test
    void wrongPasswordIsRefusedAndAdminHoldsEveryRight() {
        Subject subject = subjectFor(UserData.getInstance(true, true));
        // A wrong password throws AuthenticationException out of login and leaves the subject
        // unauthenticated.
        assertThrows(AuthenticationException.class, () -> login(subject, "Guest", "wrong"));
        assertFalse(subject.isAuthenticated());

        // Admin logs in with the encoding of an empty password and holds rights Guest lacks.
        login(subject, "Admin", "");
        assertTrue(subject.isPermitted(UserRightsEnum.SAVE_PREFERENCES.getId()));
        assertTrue(subject.isPermitted(UserRightsEnum.FA_REMOVE_MUSIC.getId()));
    }

    @Test
    void anUnreadableUserFileIsKeptAsideBeforeTheDefaultsReplaceIt() throws Exception {
        UserData.getInstance(true, true);
        // The freshly written user file is overwritten with unclosed elements, so the next load
        // cannot parse it.
        Files.writeString(UserData.file.toPath(), "<userData><users><user>");
        // Existing .bak files are counted first, because earlier runs may have left some in the
        // same folder.
        File[] before = UserData.file.getParentFile().listFiles((d, n) -> n.endsWith(".bak"));

        // Loading again falls back to the defaults, with Admin present, and puts exactly one new
        // .bak beside the file.
        assertNotNull(UserData.getInstance(false, true).getUserByUserName("Admin"));
        File[] kept = UserData.file.getParentFile().listFiles((d, n) -> n.endsWith(".bak"));
        assertEquals(before.length + 1, kept.length);
    }

    @Test
    void theRightsManagersUnreadableUserFileIsLeftAsItIs() throws Exception {
        // Unlike UserData above, the rights loader must return defaults yet leave the broken file
        // byte for byte as written. The finally deletes it so no later test reads it.
        File file = com.solvato.rights.UserData.userDataFile;
        String unreadable = "<userdata><users><user>";
        Files.writeString(file.toPath(), unreadable);
        try {
            assertNotNull(com.solvato.rights.UserData.load(false, true).findUser("Admin"));
            assertEquals(unreadable, Files.readString(file.toPath()));
        } finally {
            file.delete();
        }
    }
}
