/*
 * Gives a user button hover feedback: entering turns it plum gray and leaving restores white. The
 * button's setForeground override passes the colour on to its name label.
 */
package com.solvato.usermanagement;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

final class UserLoginButtonMouseListener extends MouseAdapter {

    private UserLoginButton button;

    UserLoginButtonMouseListener(UserLoginButton u) {
        Objects.requireNonNull(u);
        button = u;
    }

    public final void mouseEntered(MouseEvent mouseEvent) {
        button.setForeground(UMUIManager.plumGray);
    }

    public final void mouseExited(MouseEvent mouseEvent) {
        button.setForeground(Color.white);
    }
}
