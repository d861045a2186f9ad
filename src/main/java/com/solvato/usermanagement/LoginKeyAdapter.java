/*
 * Handles keys in one user's password field on the login screen. Enter tries to log that user in
 * with the typed password. On success the login screen is hidden and the window title refreshed;
 * on failure the field is shaken. Escape rebuilds the full user list.
 */
package com.solvato.usermanagement;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Objects;

final class LoginKeyAdapter extends KeyAdapter {

    private User user;
    private LoginScreen.UserIconPanel userIconPanel;

    LoginKeyAdapter(LoginScreen loginscreen, LoginScreen.UserIconPanel uipanel, User user1) {
        userIconPanel = uipanel;
        user = user1;
        Objects.requireNonNull(loginscreen);
        loginScreen = loginscreen;
    }

    public final void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            // The password is read from the field's char array into a String, and success is
            // judged by the returned subject's isAuthenticated.
            if (UserManager.getInstance().login(user.getName(), new String(userIconPanel.passwordField.getPassword())).isAuthenticated()) {
                loginScreen.solvaTo_gui.showLoginScreen(false);
                loginScreen.solvaTo_gui.refreshTitle();
            } else {

                ShakeAnimation animationTarget = new ShakeAnimation(loginScreen, userIconPanel);
                org.jdesktop.animation.timing.Animator shakeAnimator;
                (shakeAnimator = new org.jdesktop.animation.timing.Animator(60, animationTarget)).setRepeatCount(4.0);
                shakeAnimator.setStartDirection(org.jdesktop.animation.timing.Animator.Direction.FORWARD);
                shakeAnimator.setEndBehavior(org.jdesktop.animation.timing.Animator.EndBehavior.RESET);
                shakeAnimator.start();
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            loginScreen.buildUserIcons();
        }

    }
    private LoginScreen loginScreen;

}
