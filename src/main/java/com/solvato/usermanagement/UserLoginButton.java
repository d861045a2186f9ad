/*
 * A borderless user button showing the user's image as a circular icon above the name. Next to the
 * name is a back arrow, hidden until the password entry is opened. updateUI builds the icon and
 * name labels, and the constructor regroups them in its own layout so the back button can share
 * the name's row. Clicking the back button rebuilds the full user list.
 */
package com.solvato.usermanagement;

import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JLabel;

public final class UserLoginButton extends org.jdesktop.swingx.JXButton {

    final UMJButton backButton;
    private final LoginScreen loginScreen;
    private Image img;
    private UMJLabel l_text;
    private JLabel l_icon;
    private User user;

    public UserLoginButton(User u, LoginScreen s) {
        user = u;
        loginScreen = s;
        setContentAreaFilled(false);
        setBorderPainted(false);
        backButton = new UMJButton();
        backButton.setIcon(ImageLoader.loadHiDpiIcon("/res/pics/usermanagement/arrow-left-icon.png", true));
        backButton.setRolloverIcon(ImageLoader.loadHiDpiIcon("/res/pics/usermanagement/arrow-left-icon-on.png", true));
        backButton.setSelectedIcon(backButton.getRolloverIcon());
        backButton.setIsSkinnedButton();
        backButton.setForeground(Color.white);
        backButton.addActionListener(
                new ActionListener() {
                    {
                        Objects.requireNonNull(UserLoginButton.this);
                    }

                    public final void actionPerformed(ActionEvent actionEvent) {
                        loginScreen.buildUserIcons();
                    }
                });
        img = u.getImage();
        setText(u.getName());
        setLayout(new MyMigLayout("flowx, hidemode 2", "push[center]push", "20![][]"));
        // Index 0 and 1 are the icon and name labels that updateUI added while the superclass was
        // being constructed.
        Component ilabel = getComponent(0);
        JLabel tlabel = (JLabel) getComponent(1);
        removeAll();
        add(ilabel, "");
        // The back arrow and the name share row 1, so the arrow appears to the left of the name.
        add(backButton, "newline, w min!,cell 0 1");
        add(tlabel, "w min!, cell 0 1");
        backButton.setVisible(false);
        setIcon(new CircularImageIcon(img));
        addMouseListener(new UserLoginButtonMouseListener(this));
    }

    public final void setForeground(Color color) {
        super.setForeground(color);
        // Null check is needed because the look-and-feel can set the foreground before updateUI
        // has created the label.
        if (l_text != null) {
            l_text.setForeground(color);
        }
    }

    public final void updateUI() {
        super.updateUI();
        // The labels are created only on the first call, so later look-and-feel changes keep the
        // same labels and their text and icon.
        if (l_text == null) {
            l_text = new UMJLabel("");
            l_text.setFont(l_text.getFont().deriveFont(14F));
        }
        if (l_icon == null) {
            l_icon = new UMJLabel();
        }
        setForeground(Color.white);
        removeAll();
        setLayout(new MyMigLayout("flowy, ins 0", "[fill,grow]", "push[]10![]push"));
        add(l_icon, "center,w pref!");
        add(l_text, "center," + " w pref!");
    }

    public final void setText(String s) {
        // The text goes to the name label rather than to the button's own text.
        l_text.setText(s);
    }

    public final void setIcon(Icon icon) {
        // A null icon is ignored and the current image stays.
        if (icon != null) {
            l_icon.setIcon(icon);
        }
    }

    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);

    }
}
