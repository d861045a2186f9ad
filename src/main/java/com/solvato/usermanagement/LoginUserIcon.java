/*
 * Shows one user as a clickable login tile: a circular picture above the user's name, with a
 * hidden back arrow beside the name. The button paints no background or border of its own. Its
 * text and icon go to two child labels that updateUI builds. The constructor then rearranges those
 * labels and adds the back button, which asks the login screen to rebuild its user icons.
 */
package com.solvato.usermanagement;

import com.solvato.main.view.skinning.UMUIManager;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXButton;

public final class LoginUserIcon extends JXButton {
    /**
     * The l_text.
     */
    private UMJLabel l_text;
    /**
     * The l_icon.
     */
    private JLabel l_icon;

    /**
     * The img.
     */
    private Image img;

    /**
     * The user.
     */
    private User user;
    private final LoginScreen umLoginScreen;
    final UMJButton backButton;

    public LoginUserIcon(User user, LoginScreen umLoginScreen) {
        this.user = user;
        this.umLoginScreen = umLoginScreen;

        setContentAreaFilled(false);

        setBorderPainted(false);

        backButton = new UMJButton();
        backButton.setIcon(ImageLoader.loadHiDpiIcon("/res/pics/usermanagement/arrow-left-icon.png", true));
        backButton.setRolloverIcon(ImageLoader.loadHiDpiIcon("/res/pics/usermanagement/arrow-left-icon-on.png", true));
        backButton.setSelectedIcon(backButton.getRolloverIcon());
        backButton.setIsSkinnedButton();
        backButton.setForeground(Color.white);
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                umLoginScreen.buildUserIcons();
            }
        });
        img = user.getImage();
        setText(user.getName());

        // The picture takes the first row. The back arrow and the name share cell 0 1, so the
        // arrow sits left of the name when shown. With hidemode 2, the hidden arrow takes no
        // space.
        setLayout(new MyMigLayout("flowx, hidemode 2", "push[center]push", "20![][]"));
        // updateUI added the icon label first and the text label second, so index 0 is the picture
        // and index 1 is the name.
        Component button = getComponent(0);
        JLabel l = (JLabel) getComponent(1);
        removeAll();
        add(button, "");
        add(backButton, "newline, w min!,cell 0 1");
        add(l, "w min!, cell 0 1");
        backButton.setVisible(false);

        setIcon(new CircularImageIcon(img));

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Goes through the overridden setForeground, so the name label changes colour on
                // hover as well.
                LoginUserIcon.this.setForeground(UMUIManager.highlightColor);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                LoginUserIcon.this.setForeground(Color.white);
            }
        });

    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        // The null check lets this run before updateUI has created the label.
        if (l_text != null) {
            l_text.setForeground(fg);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI() {
        super.updateUI();
        // The button's superclass constructor calls updateUI before the fields exist, so the
        // labels are created lazily here. They are reused on later calls.
        if (l_text == null) {
            l_text = new UMJLabel("");
            l_text.setFont(l_text.getFont().deriveFont(14f));
        }
        if (l_icon == null) {
            l_icon = new UMJLabel();
        }
        setForeground(Color.white);

        removeAll();
        setLayout(new MyMigLayout("flowy, ins 0", "[fill,grow]", "push[]10![]push"));
        add(l_icon, "center,w pref!");
        add(l_text, "center, w pref!");
    }

    @Override
    public void setText(String text) {
        // The name is kept only in the label, not in the button's own text.
        l_text.setText(text);
    }

    @Override
    public void setIcon(Icon icon) {
        // A null icon is ignored, so it never clears a picture already shown.
        if (icon != null) {
            l_icon.setIcon(icon);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
}
