/*
 * Draws the login screen: a logo above one button per known user, over a darkened background
 * image. Clicking a user's button calls showPasswordEntry. It fades the other user panels out
 * while sliding the chosen one to the centre, then rebuilds the screen with only the logo and that
 * panel, its password field now shown. Each password field has a LoginKeyAdapter that performs the
 * login, and Escape or the back button calls buildUserIcons to restore the list.
 */
package com.solvato.usermanagement;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJPasswordField;
import com.solvato.ui.ImageLoader;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;

public class LoginScreen extends JXPanel {

    SolvaTo_GUI solvaTo_gui;
    /**
     * Each panel built by buildUserIcons is appended here, and PasswordFadeAnimation walks this
     * list to fade every entry but the chosen one.
     */
    ArrayList<UserIconPanel> icons = new ArrayList<>();
    final JXLabel l_logo;
    private final MyMigLayout layout;
    private static ImagePainter backgroundPainter = null;

    static {
        java.util.logging.Logger.getLogger(LoginScreen.class.getName());
        // Loaded once for the class and shared by all screens.
        backgroundPainter = new org.jdesktop.swingx.painter.ImagePainter(ImageLoader.loadCachedImage(LoginScreen.class.getResource("/res/pics/stuff/login-bg.jpg")));
    }

    public LoginScreen(SolvaTo_GUI g) {
        super();
        solvaTo_gui = g;
        AlphaPainter apainter = new AlphaPainter();
        apainter.setAlpha(0.5f);
        apainter.setPainters(backgroundPainter);
        MattePainter painter = new MattePainter(new Color(0, 0, 0));
        // A black matte is painted first, then the background image at half opacity on top, so the
        // image shows darkened.
        setBackgroundPainter(new CompoundPainter(painter, apainter));
        ImageIcon ii = new ImageIcon(getClass().getResource("/res/pics/main/um6-logo-big.png"));
        Image img = ii.getImage();
        int width = 300;
        // Keeps the logo's aspect ratio at a fixed 300 px width, so a 600×200 source gives
        // 300×100.
        int height = (int) (width * ((double) ii.getIconHeight() / ii.getIconWidth()));
        Image newimg = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        l_logo = new JXLabel(new ImageIcon(newimg));
        // A single centred column with the logo in row 0 and the users in row 1, pushed to the
        // vertical middle.
        layout = new MyMigLayout("hidemode 2", "push[center]push", "push[][]push");
        setLayout(layout);
        buildUserIcons();
    }

    public final void buildUserIcons() {
        // Clears the previous content, including the single panel left by showPasswordEntry,
        // before re-adding the logo.
        removeAll();
        add(l_logo, "wrap,center, w pref!, gapbottom 40");
        final ArrayList<User> users = UserManager.getInstance().getUsers();
        Iterator<User> it = users.iterator();
        while (it.hasNext()) {
            final User user = it.next();
            String constraints;
            // All user panels share cell 0 1 side by side, and every one but the last gets a 50 px
            // right gap.
            if (it.hasNext()) {
                constraints = "cell 0 1, gapright 50";
            } else {
                constraints = "cell 0 1";
            }
            JXPanel p = new JXPanel(new MyMigLayout("flowx, ins 0", "[fill,grow]", "[][]")) {
                @Override
                protected final boolean isPatch() {
                    return true;
                }
            };
            p.setOpaque(false);

            final UMJPasswordField tf = new UMJPasswordField();
            tf.setFont(tf.getFont().deriveFont(20f));
            final UserLoginButton mainButton = new UserLoginButton(user, this);
            mainButton.setFocusPainted(false);
            final JButton bLogin = new JButton("Login");
            JPanel tfPanel;
            (tfPanel = new JPanel(new MyMigLayout("ins 0", "[fill,grow]", "[]"))).setOpaque(false);
            tfPanel.add(tf, "grow");
            // Hidden until the slide in showPasswordEntry ends.
            tfPanel.setVisible(false);
            final UserIconPanel iconPanel = new UserIconPanel(p, mainButton, tfPanel, tf, bLogin);
            tf.addKeyListener(new LoginKeyAdapter(this, iconPanel, user));
            mainButton.addActionListener(
                    new ActionListener() {
                        private LoginScreen screen;

                        {
                            Objects.requireNonNull(LoginScreen.this);
                            screen = LoginScreen.this;
                        }

                        public final void actionPerformed(ActionEvent actionEvent) {
                            screen.showPasswordEntry(iconPanel);
                        }

                    }
            );
            p.add(mainButton, "");
            p.add(tfPanel, "newline,grow, w 10:100:200,center");
            add(p, constraints);
            icons.add(iconPanel);
        }

        revalidate();
        repaint();

    }

    void showPasswordEntry(UserIconPanel panel) {
        // Fixes the container at its current x in the layout, so the timer can move it with
        // setLocation from that point.
        layout.setComponentConstraints(panel.container, "x " + panel.container.getLocation().x);
        org.jdesktop.animation.timing.TimingTarget animationTarget = new org.jdesktop.animation.timing.TimingTarget() {
            {
                Objects.requireNonNull(LoginScreen.this);
                loginScreen = LoginScreen.this;
                target = 0;
                start = 0;
                delta = 0;
            }
            private LoginScreen loginScreen;

            private int target;
            private int start;
            private int delta;

            public final void timingEvent(float fraction) {
                // Linear in fraction: with a delta of 200, fraction 0.5 places the container 100
                // px right of its start.
                int x = start + (int) ((float) delta * fraction);
                panel.container.setLocation(x, panel.container.getLocation().y);
            }

            // Measured when the animator starts, not when it is built, so the slide uses the live
            // position and width. A screen 800 wide with a 200-wide container at x 100 gives
            // target 300 and delta 200.
            public final void begin() {
                start = panel.container.getLocation().x;
                target = loginScreen.getWidth() / 2 - panel.container.getWidth() / 2;
                delta = target - start;
            }

            // Once the panel is centred, the screen is rebuilt with just the logo and this panel,
            // and the password field and back button are shown and focused.
            public final void end() {
                panel.passwordPanel.setVisible(true);
                panel.passwordField.requestFocus();
                panel.userIcon.backButton.setVisible(true);
                loginScreen.removeAll();
                loginScreen.add(loginScreen.l_logo, "wrap,center, w pref!, gapbottom 40");
                loginScreen.add(panel.container, "cell 0 1,grow");
                panel.passwordField.requestFocus();

                loginScreen.revalidate();
                loginScreen.repaint();
            }

            public final void repeat() {
            }

        };
        org.jdesktop.animation.timing.Animator animateCurrentUser = new org.jdesktop.animation.timing.Animator(300, animationTarget);
        // Spends the first half of the 300 ms accelerating.
        animateCurrentUser.setAcceleration(1.0F / 2.0F);
        // The fade of the other panels runs alongside the slide for the same 300 ms.
        new org.jdesktop.animation.timing.Animator(300, new PasswordFadeAnimation(this, panel)).start();
        animateCurrentUser.start();

    }

    /**
     * Holds the components of one user's entry, so the animations and key handling can reach them
     * together.
     */
    final class UserIconPanel {

        JXPanel container;
        public UserLoginButton userIcon;
        final JPanel passwordPanel;
        public UMJPasswordField passwordField;
        private final JButton loginButton;

        UserIconPanel(JXPanel p, UserLoginButton b, JPanel panel, UMJPasswordField f, JButton l) {
            container = p;
            userIcon = b;
            passwordPanel = panel;
            passwordField = f;
            loginButton = l;
        }
    }
}
