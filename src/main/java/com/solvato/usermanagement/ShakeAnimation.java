/*
 * Shakes a user panel's password field sideways after a failed login, and empties the field when
 * the shake finishes.
 */
package com.solvato.usermanagement;

import java.util.Objects;

final class ShakeAnimation implements org.jdesktop.animation.timing.TimingTarget {
    private LoginScreen.UserIconPanel panel;
    private LoginScreen loginScreen;

    ShakeAnimation(LoginScreen loginscreen, LoginScreen.UserIconPanel uipanel) {
        panel = uipanel;
        Objects.requireNonNull(loginscreen);
        loginScreen = loginscreen;
    }
    private int startX;

    public final void timingEvent(float fraction) {
        // Shifts the field right by up to 10 px from where begin found it; fraction 0.5 gives 5
        // px.
        int offset = (int) (10F * fraction);
        panel.passwordField.setLocation(startX + offset, panel.passwordField.getLocation().y);
    }

    public final void begin() {
        // Recorded at the start, so each offset is measured from the field's resting position.
        startX = panel.passwordField.getLocation().x;
    }

    public final void end() {
        if (loginScreen.solvaTo_gui != null) {
            panel.passwordField.setText("");
            panel.passwordField.selectAll();
        }
    }

    public final void repeat() {
    }


}
