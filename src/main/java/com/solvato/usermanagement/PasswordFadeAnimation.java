/*
 * Fades out every user panel in the login screen's icons list except the chosen one, lowering each
 * container's alpha from 1 to 0 as the animation runs. The chosen panel's alpha is never changed.
 */
package com.solvato.usermanagement;

import java.util.Iterator;
import java.util.Objects;

final class PasswordFadeAnimation extends org.jdesktop.animation.timing.TimingTargetAdapter {

    PasswordFadeAnimation(LoginScreen loginscreen, LoginScreen.UserIconPanel uipanel) {
        currentPanel = uipanel;
        Objects.requireNonNull(loginscreen);
        loginScreen = loginscreen;
    }

    public final void timingEvent(float fraction) {
        Iterator<LoginScreen.UserIconPanel> iterator = loginScreen.icons.iterator();
        while (iterator.hasNext()) {
            LoginScreen.UserIconPanel uipanel;
            if (!(uipanel = iterator.next()).equals(currentPanel)) {
                // Alpha is 1 minus fraction, so at fraction 0.25 the other panels are at 0.75
                // opacity.
                uipanel.container.setAlpha(1.0F - fraction);
            }
        }
    }

    public final void end() {
    }

    public final void begin() {
        Iterator<LoginScreen.UserIconPanel> iterator = loginScreen.icons.iterator();
        while (iterator.hasNext()) {
            LoginScreen.UserIconPanel uipanel;
            if (!(uipanel = iterator.next()).equals(currentPanel)) {
                // Starts from fully opaque even if an earlier fade left a panel transparent.
                uipanel.container.setAlpha(1.0F);
            }
        }

    }
    private LoginScreen.UserIconPanel currentPanel;
    private LoginScreen loginScreen;

}
