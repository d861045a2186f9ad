/*
 * Shows the login screen: a logo above one clickable avatar per user from UserManager, all in a
 * single centered row. Clicking an avatar starts two parallel 300 ms animations. One slides the
 * chosen entry to the horizontal center and the other fades the rest out. The panel is then laid
 * out again with only that entry, its password field focused. Enter in the field calls login,
 * which passes the name and password to UserManager and either closes the login screen on the main
 * GUI or shakes the field. Escape, or the avatar's arrow button, calls rebuildUserList to bring
 * back the full row; each user's widgets travel together in a LoginEntry kept in loginEntries.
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.shiro.subject.Subject;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

/**
 * Displays the main login panel
 */
public class LoginPanel extends JXPanel {

    /**
     * Shared by every instance: the background image is loaded once, when the class initializes,
     * in the static block below.
     */
    private static ImagePainter backgroundPainter = null;
    private static Logger logger = Logger.getLogger(LoginPanel.class.getName());
    /**
     * Created once in the constructor and re-added on every rebuild, so it keeps its scaled icon.
     */
    private final JXLabel logoLabel;

    static {
        backgroundPainter = new ImagePainter(ImageLoader.loadBufferedImage(LoginPanel.class.getResource("/res/pics/stuff/login-bg.jpg")));
    }

    /**
     * Kept so animateSelectUser can pin an entry to an absolute x while it moves.
     */
    private final MyMigLayout layout;
    private SolvaTo_GUI mainGui;
    /**
     * Holds one entry per user button built by rebuildUserList; the fade animation walks this list
     * to dim every entry except the selected one.
     */
    private ArrayList<LoginEntry> loginEntries = new ArrayList<LoginEntry>();

    /**
     * @param solvaTo_gui
     */
    public LoginPanel(SolvaTo_GUI solvaTo_gui) {
        this.mainGui = solvaTo_gui;
        AlphaPainter ap = new AlphaPainter();
        ap.setAlpha(0.5f);
        ap.setPainters(backgroundPainter);
        MattePainter mp = new MattePainter(new Color(0, 0, 0));
        // Painted in order: the black matte first, then the background image at half opacity on
        // top, which darkens the picture to half brightness.
        setBackgroundPainter(new CompoundPainter(mp, ap));
        ImageIcon imageIcon = new ImageIcon(getClass().getResource("/res/pics/main/um6-logo-big.png"));
        Image image = imageIcon.getImage();
        // Scales the logo to 300 px wide and keeps its aspect ratio, so a 600x200 logo gives
        // height 300 * (200 / 600) = 100. The 1.0 forces floating-point division; without it, any
        // logo wider than tall would get height 0.
        Image newimg = image.getScaledInstance(300, (int) (300 * (imageIcon.getIconHeight() * 1.0 / imageIcon.getIconWidth())), Image.SCALE_SMOOTH);
        logoLabel = new JXLabel(new ImageIcon(newimg));
        // One centered column with push on both sides and two vertically centered rows: the logo
        // in row 0 and the user entries in cell 0 1.
        layout = new MyMigLayout("hidemode 2", "push[center]push", "push[][]push");
        setLayout(layout);
        rebuildUserList();
    }


    /**
     * Replaces the whole content with the logo and the single chosen entry, which then sits alone
     * in cell 0 1 and is centered by the layout; called when the selection animation ends.
     */
    private void showUserEntry(LoginEntry currentUIPF) {
        removeAll();
        add(logoLabel, "wrap,center, w pref!, gapbottom 40");
        add(currentUIPF.panel, "cell 0 1,grow");
        currentUIPF.passwordField.requestFocus();
        revalidate();
        repaint();
    }

    /**
     * Rebuilds the user list
     */
    public void rebuildUserList() {
        // Starts from an empty panel so repeated calls, from Escape or the arrow button, don't
        // stack duplicate entries.
        removeAll();
        add(logoLabel, "wrap,center, w pref!, gapbottom 40");

        ArrayList<User> users = UserManager.getInstance().getUsers();
        // An explicit iterator is used so hasNext can tell whether the current user is the last
        // one.
        for (Iterator<User> it = users.iterator(); it.hasNext(); ) {
            final User user = it.next();
            String layout = "";
            // All entries share cell 0 1 and flow side by side. Every entry but the last gets a 50
            // px gap on its right, so with three users only the first and second have a gap after
            // them.
            if (it.hasNext()) {
                layout = "cell 0 1, gapright 50";
            } else {
                layout = "cell 0 1";
            }
            JXPanel p = new JXPanel(new MyMigLayout("flowx, ins 0", "[fill,grow]", "[][]")) {
                @Override
                protected boolean isPatch() {
                    return true;
                }
            };
            p.setOpaque(false);
            final UMJPasswordField tf = new UMJPasswordField();
            tf.setFont(tf.getFont().deriveFont(20f));
            final UserLoginButton loginIcon = new UserLoginButton(user, this);
            loginIcon.setFocusPainted(false);
            final JButton bLogin = new JButton("Login");
            final JPanel tfPanel = new JPanel(new MyMigLayout("ins 0", "[fill,grow]", "[]"));
            tfPanel.setOpaque(false);
            tfPanel.add(tf, "grow");
            // The password field stays hidden until the selection animation ends.
            tfPanel.setVisible(false);
            final LoginEntry uipf = new LoginEntry(p, loginIcon, tfPanel, tf, bLogin);
            tf.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // Enter submits this user's password; Escape drops the selection by rebuilding
                    // the full user list.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        login(uipf, user);
                    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        rebuildUserList();
                    }
                }
            });
            // Clicking the avatar starts the slide-and-fade selection for this entry.
            loginIcon.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    animateSelectUser(uipf, user);
                }
            });
            p.add(loginIcon, "");
            // The password panel goes on a new line under the avatar and is between 10 and 200 px
            // wide, 100 preferred.
            p.add(tfPanel, "newline,grow, w 10:100:200,center");
            add(p, layout);
            loginEntries.add(uipf);
        }
        revalidate();
        repaint();
    }

    private void animateSelectUser(final LoginEntry currentUIPF, final User user) {
        // Fixes the panel at its current x with an absolute constraint, so the layout does not
        // pull it back into the flow while setLocation moves it.
        layout.setComponentConstraints(currentUIPF.panel, "x " + currentUIPF.panel.getLocation().x);
        TimingTarget tt = new TimingTarget() {

            int targetX = 0;
            int startX = 0;
            int deltaX = 0;

            public void timingEvent(float v) {
                // Linear in the fraction: with the numbers in begin, fraction 0.5 gives 650 +
                // (int) (0.5 * -250) = 525.
                int x = startX + (int) (v * deltaX);
                currentUIPF.panel.setLocation(x, currentUIPF.panel.getLocation().y);
            }

            // Start and target are read when the animator begins, not when it is built. The target
            // centers the panel: on a 1000 px wide screen, a 200 px panel gets targetX = 500 - 100
            // = 400, and from startX 650, deltaX is -250.
            public void begin() {
                startX = currentUIPF.panel.getLocation().x;
                targetX = (getWidth() / 2) - (currentUIPF.panel.getWidth() / 2);
                deltaX = targetX - startX;
            }

            public void end() {
                currentUIPF.passwordPanel.setVisible(true);
                currentUIPF.passwordField.requestFocus();
                currentUIPF.userIcon.setArrowVisible(true);
                if (mainGui != null) {
                }
                // Laying out only this entry drops the other entries, which are transparent by
                // now.
                showUserEntry(currentUIPF);
            }

            public void repeat() {
            }
        };
        Animator animateCurrentUser = new Animator(300, tt);
        // Spends the first half of the 300 ms speeding up.
        animateCurrentUser.setAcceleration(0.5f);

        Animator animateHideOtherUsers = new Animator(300, new TimingTargetAdapter() {

            public void timingEvent(float fraction) {
                for (Iterator<LoginEntry> iterator = loginEntries.iterator(); iterator.hasNext(); ) {
                    LoginEntry uipf = iterator.next();
                    // Compared by reference, since LoginEntry does not override equals, so only
                    // the clicked entry keeps full opacity.
                    if (!uipf.equals(currentUIPF)) {
                        // Alpha falls from 1 at the start to 0 at the end.
                        float alpha = 1 - fraction;
                        uipf.panel.setAlpha(alpha);
                    }
                }
            }

            public void end() {
            }

            // Every other entry starts fully opaque before it fades.
            public void begin() {
                for (Iterator<LoginEntry> iterator = loginEntries.iterator(); iterator.hasNext(); ) {
                    LoginEntry uipf = iterator.next();
                    if (!uipf.equals(currentUIPF)) {
                        uipf.panel.setAlpha(1f);
                    }
                }
            }
        });
        // Both animators run at the same time over the same 300 ms.
        animateHideOtherUsers.start();
        animateCurrentUser.start();
    }

    /**
     * Builds a String from the field's char array and asks UserManager to log in. Success is read
     * from the returned subject, not from an exception, because UserManager.login catches
     * authentication failures itself. On success the main GUI hides the login screen and refreshes
     * its title.
     */
    public void login(LoginEntry uipf, User user) {
        Subject subject = UserManager.getInstance().login(user.getName(), new String(uipf.passwordField.getPassword()));
        if (subject.isAuthenticated()) {
            mainGui.showLoginScreen(false);
            mainGui.refreshTitle();
        } else {
            shakePasswordField(uipf);
        }
    }

    private void shakePasswordField(final LoginEntry uipf) {
        TimingTarget tt = new TimingTarget() {

            int startX = 0;

            public void timingEvent(float v) {
                // The offset grows with the fraction, up to 10 px right of the position read in
                // begin; fraction 0.5 gives 5 px.
                int x = (int) (v * 10);
                uipf.passwordField.setLocation(startX + x, uipf.passwordField.getLocation().y);
            }

            public void begin() {
                startX = uipf.passwordField.getLocation().x;
            }

            // Clears the typed password once the shaking finishes, so the user can type it again.
            public void end() {
                if (mainGui != null) {
                    uipf.passwordField.setText("");
                    uipf.passwordField.selectAll();
                }
            }

            public void repeat() {
            }
        };
        // Four repeats of 60 ms each; EndBehavior.RESET returns the animation to its starting
        // fraction when it ends.
        Animator animator = new Animator(60, tt);
        animator.setRepeatCount(4.0);
        animator.setStartDirection(Animator.Direction.FORWARD);
        animator.setEndBehavior(Animator.EndBehavior.RESET);
        animator.start();
    }

    /**
     * Bundles the widgets of one user's entry so the animations and key handlers can reach them
     * together.
     */
    class LoginEntry {
        public UserLoginButton userIcon;
        public UMJPasswordField passwordField;
        private final JButton loginButton;
        private final JPanel passwordPanel;
        private JXPanel panel;

        LoginEntry(JXPanel panel, UserLoginButton loginUserIcon, JPanel tfPanel, UMJPasswordField tf, JButton loginButton) {
            this.panel = panel;
            this.userIcon = loginUserIcon;
            this.passwordPanel = tfPanel;
            this.passwordField = tf;
            this.loginButton = loginButton;
        }
    }
}
