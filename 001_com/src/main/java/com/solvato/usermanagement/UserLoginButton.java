/*
 * Builds a borderless button that shows a user's image as a circle with the user's name below it,
 * plus a hidden back arrow beside the name. Swing runs updateUI during construction, and updateUI
 * creates the icon and name labels. The constructor then takes those two labels back out, adds the
 * arrow and rearranges all three. setText and setIcon are redirected to the labels, and
 * setForeground keeps the name label in the button's text color, which hovering changes.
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

/**
 * Login button for a {@link User} with image and user name
 */
public class UserLoginButton extends JXButton {

    private final UMJButton arrowButton;
    private final LoginPanel loginScreen;
    private Image userImage;
    private UMJLabel nameLabel;
    private JLabel iconLabel;
    private User user;

    /**
     * @param user          Associated user
     * @param umLoginScreen Reference to the login screen
     */
    public UserLoginButton(User user, final LoginPanel umLoginScreen) {
        this.user = user;
        this.loginScreen = umLoginScreen;
        setContentAreaFilled(false);
        setBorderPainted(false);

        arrowButton = new UMJButton();
        arrowButton.setIcon(ImageLoader.loadIcon("/res/pics/usermanagement/arrow-left-icon.png", true));
        arrowButton.setRolloverIcon(ImageLoader.loadIcon("/res/pics/usermanagement/arrow-left-icon-on.png", true));
        // The selected state shows the same image as rollover.
        arrowButton.setSelectedIcon(arrowButton.getRolloverIcon());
        arrowButton.setIsSkinnedButton();
        arrowButton.setForeground(Color.white);
        // The arrow acts as a back button: it rebuilds the login panel's full user list.
        arrowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                umLoginScreen.rebuildUserList();
            }
        });
        userImage = user.getImage();
        setText(user.getName());
        setLayout(new MyMigLayout("flowx, hidemode 2", "push[center]push", "20![][]"));

        // Components 0 and 1 are the icon and name labels added by updateUI, in that order;
        // casting index 1 to JLabel relies on that order.
        Component iconComponent = getComponent(0);
        JLabel textLabel = (JLabel) getComponent(1);
        removeAll();
        add(iconComponent, "");
        // The arrow and the name share cell 0 1 below the icon, arrow first.
        add(arrowButton, "newline, w min!,cell 0 1");
        add(textLabel, "w min!, cell 0 1");
        // Stays hidden until LoginPanel calls setArrowVisible after the selection animation.
        arrowButton.setVisible(false);
        // Set after the rearrangement, and it still reaches the same icon label, now in row 0.
        setIcon(new CircleImageIcon(userImage));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                setForeground(UMUIManager.G);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setForeground(Color.white);
            }
        });
    }

    /**
     * Sets the arrow button visible
     *
     * @param visible If true it gets visible
     */
    public void setArrowVisible(boolean visible) {
        arrowButton.setVisible(visible);
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        // The null check is needed because super.updateUI installs look-and-feel defaults, which
        // can call setForeground before nameLabel exists.
        if (nameLabel != null) nameLabel.setForeground(fg);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // The labels are created only on the first call, so later look-and-feel changes reuse
        // them. The fields have no initializers, so values set here during the superclass
        // constructor survive.
        if (nameLabel == null) {
            nameLabel = new UMJLabel("");
            nameLabel.setFont(nameLabel.getFont().deriveFont(14f));
        }
        if (iconLabel == null) {
            iconLabel = new UMJLabel();
        }
        setForeground(Color.white);
        // Each run replaces all children with just the two labels in a vertical column.
        removeAll();
        setLayout(new MyMigLayout("flowy, ins 0", "[fill,grow]", "push[]10![]push"));
        add(iconLabel, "center,w pref!");
        add(nameLabel, "center, w pref!");
    }

    @Override
    public void setText(String text) {
        nameLabel.setText(text);
    }

    @Override
    public void setIcon(Icon icon) {
        // A null icon is ignored and the label keeps its current image.
        if (icon != null) {
            iconLabel.setIcon(icon);
        }
    }

    @Override
    protected void paintComponent(Graphics g1) {
        super.paintComponent(g1);
    }

}
