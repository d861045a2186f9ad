/*
 * Shows a login panel over a darkened background, with a logo above one clickable icon for each
 * user that RightsManager returns. Clicking an icon slides that user's panel to the center and
 * fades the other panels out. When the slide ends, the screen shows only that user's panel with
 * its password field. Enter passes the name and password to RightsManager.login. On success the
 * main GUI is told to hide the login screen and refresh its title; on failure the field shakes and
 * is cleared, and Escape rebuilds the user list.
 */
package com.solvato.rights;

import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJPasswordField;
import com.solvato.ui.ImageUtils;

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
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdesktop.swingx.painter.Painter;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class LoginScreen extends JXPanel {

	private static ImagePainter backgroundPainter = null;


	private static Logger logger = Logger.getLogger(LoginScreen.class.getName());
	static {
		// The background image is loaded once, when the class loads, and every LoginScreen paints
		// the same instance.
		backgroundPainter = new ImagePainter(ImageUtils.loadCompatibleImage(LoginScreen.class.getResource("/res/pics/stuff/login-bg.jpg")));
	}

	private final JXLabel logoLabel;
	private final MyMigLayout layout;

	private SolvaTo_GUI mainGui;

	private ArrayList<LoginEntry> loginEntries = new ArrayList<LoginScreen.LoginEntry>();

	class LoginEntry {

		public UserLoginIcon icon;
		public UMJPasswordField passwordField;
		private JXPanel panel;

		LoginEntry(JXPanel panel, UserLoginIcon icon, JPanel passwordPanel, UMJPasswordField passwordField, JButton loginButton) {
			this.panel = panel;
			this.icon = icon;
			this.passwordPanel = passwordPanel;
			this.passwordField = passwordField;
			this.loginButton = loginButton;
		}

		private final JButton loginButton;
		private final JPanel passwordPanel;
	}

	public LoginScreen(final SolvaTo_GUI umGUI) {
		mainGui = umGUI;
		AlphaPainter ap = new AlphaPainter();
		ap.setAlpha(0.5f);
		ap.setPainters(new Painter[] { backgroundPainter });
		MattePainter mp = new MattePainter(new Color(0, 0, 0));
		// The black matte is painted first and the background at half alpha on top of it, so the
		// image shows darkened.
		setBackgroundPainter(new CompoundPainter(new Painter[] { mp, ap }));
		ImageIcon imageIcon = new ImageIcon(this.getClass().getResource("/res/pics/main/um5-logo-big.png"));
		Image image = imageIcon.getImage();

		// Scales the logo to 300 px wide while keeping its aspect, e.g. a 600x200 source becomes
		// 300x100.
		Image newimg = image.getScaledInstance(300, (int) (300 * (imageIcon.getIconHeight() * 1.0 / imageIcon.getIconWidth())), java.awt.Image.SCALE_SMOOTH);
		logoLabel = new JXLabel(new ImageIcon(newimg));
		// A single centered column between push gaps: row 0 holds the logo and row 1 the user
		// panels.
		layout = new MyMigLayout("hidemode 2", "push[center]push", "push[][]push");
		setLayout(layout);

		populateUsers();
	}

	private void showPasswordEntry(LoginEntry currentEntry) {
		// Rebuilds the screen with just the logo and the chosen user's panel, dropping the other
		// users.
		removeAll();
		add(logoLabel, "wrap,center, w pref!, gapbottom 40");
		add(currentEntry.panel, "cell 0 1,grow");
		currentEntry.passwordField.requestFocus();
		revalidate();
		repaint();
	}

	public void populateUsers() {
		removeAll();
		add(logoLabel, "wrap,center, w pref!, gapbottom 40");

		final ArrayList<User> users = RightsManager.getInstance().getUsers();
		Iterator<User> it = users.iterator();
		while (it.hasNext()) {
			final User user = it.next();

			String layout = "";

			// All panels go into cell 0 1 and flow side by side there; every panel but the last
			// gets a 50 px gap on its right.
			if (it.hasNext()) {
				layout = "cell 0 1, gapright 50";
			} else {
				layout = "cell 0 1";
			}

			final JXPanel p = new JXPanel(new MyMigLayout("flowx, ins 0", "[fill,grow]", "[][]")) {
				@Override
			    protected boolean isPatch() {
			    	return true;
			    }
			};
			p.setOpaque(false);
			final UMJPasswordField tf = new UMJPasswordField();
			tf.setFont(tf.getFont().deriveFont(20f));
			final UserLoginIcon loginIcon = new UserLoginIcon(user, this);
			loginIcon.setFocusPainted(false);

			final JButton bLogin = new JButton("Login");

			JPanel tfPanel = new JPanel(new MyMigLayout("ins 0", "[fill,grow]", "[]"));
			tfPanel.setOpaque(false);
			tfPanel.add(tf, "grow");
			// The password row stays hidden until this user is chosen; the end of the slide
			// animation makes it visible.
			tfPanel.setVisible(false);

			final LoginEntry entry = new LoginEntry(p, loginIcon, tfPanel, tf, bLogin);

			tf.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// Enter tries to log in with the typed password, and Escape rebuilds the
					// screen from the user list.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						attemptLogin(entry, user);
					} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						// go back
						populateUsers();
					}
				}
			});

			loginIcon.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					selectUser(entry, user);
				}
			});

			p.add(loginIcon, "");
			p.add(tfPanel, "newline,grow, w 10:100:200,center");



			add(p, layout);

			loginEntries.add(entry);
		}

		revalidate();
		repaint();
	}

	private void selectUser(final LoginEntry currentEntry, final User user) {
		// move the selected user to the center
		layout.setComponentConstraints(currentEntry.panel, "x " + currentEntry.panel.getLocation().x);

		TimingTarget tt = new TimingTarget() {

			int centerX = 0;

			int startX = 0;
			int distance = 0;

			@Override
			public void timingEvent(float fraction) {

				// Moves linearly from startX to the centered x as fraction goes from 0 to 1.
				int x = startX + (int) (fraction * distance);
				currentEntry.panel.setLocation(x, currentEntry.panel.getLocation().y);
			}

			@Override
			public void begin() {
				startX = currentEntry.panel.getLocation().x;

				// The centered x for the panel, e.g. a width of 800 and a panel width of 200 give
				// 300.
				centerX = LoginScreen.this.getWidth() / 2 - currentEntry.panel.getWidth() / 2;
				distance = centerX - startX;
			}

			@Override
			public void end() {
				currentEntry.passwordPanel.setVisible(true);
				currentEntry.passwordField.requestFocus();
				currentEntry.icon.setArrowVisible(true);

				if (mainGui != null) {
				}

				// Replaces the layout, which also removes the panels that were faded out.
				showPasswordEntry(currentEntry);
			}

			@Override public void repeat() {}
		};
		Animator animateCurrentUser = new Animator(300, tt);
		// Timing starts at fraction 0.5, so the panel jumps halfway at once, e.g. from 100 toward
		// 300 it begins near 200.
		animateCurrentUser.setStartFraction(0.5f);

		// fade out the other user icons
		Animator animateHideOtherUsers = new Animator(300, new TimingTargetAdapter() {
			@Override
			public void timingEvent(float fraction) {
				for (LoginEntry entry : loginEntries) {
					if (!entry.equals(currentEntry)) {
						// The other panels' alpha drops from 1 to 0 over the run.
						float alpha = 1.0f - fraction;
						entry.panel.setAlpha(alpha);
					}
				}
			}

			@Override
			public void end() {
			}

			@Override
			public void begin() {
				for (LoginEntry entry : loginEntries) {
					if (!entry.equals(currentEntry)) {
						entry.panel.setAlpha(1f);
					}
				}
			}
		});

		animateHideOtherUsers.start();
		animateCurrentUser.start();
	}

	public void attemptLogin(LoginEntry entry, User user) {
		// Converts the password char array to a String and sends it with the user name to the
		// rights manager.
		Subject subject = RightsManager.getInstance().login(user.getName(), new String(entry.passwordField.getPassword()));
		if (subject.isAuthenticated()) {
			mainGui.showLoginScreen(false);
			mainGui.refreshTitle();
		} else {
			shakePassword(entry);
		}

	}

	private void shakePassword(final LoginEntry entry) {
		TimingTarget tt = new TimingTarget() {

			int startX = 0;

			@Override
			public void timingEvent(float fraction) {
				// Moves the field up to 10 px right of where it started.
				int x = (int) (fraction * 10f);
				entry.passwordField.setLocation(startX + x, entry.passwordField.getLocation().y);
			}

			@Override
			public void begin() {
				startX = entry.passwordField.getLocation().x;
			}

			@Override
			public void end() {
				if (mainGui != null) {
					// Clears the rejected password so the user types it again.
					entry.passwordField.setText("");
					entry.passwordField.selectAll();
				}
			}

			@Override public void repeat() {}
		};
		Animator animator = new Animator(60, tt);
		// Four 60 ms runs, each moving the field 0 to 10 px and then back.
		animator.setRepeatCount(4.0);
		animator.setStartDirection(Animator.Direction.FORWARD);
		animator.setEndBehavior(Animator.EndBehavior.RESET);
		animator.start();
	}
}
