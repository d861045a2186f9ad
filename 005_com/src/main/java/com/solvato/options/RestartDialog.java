/*
 * Shows a modal-style prompt that the app must restart, with a 64-pixel app icon, a headline,
 * wrapped text and buttons laid out in a MigLayout. The constructor builds the restart prompt,
 * where Restart disposes the dialog and asks the main window to restart, and Later only disposes
 * it. showFailedRestart clears the content pane and rebuilds the same layout with a failure
 * message and a single OK button that only closes the dialog. showCentered places the dialog on
 * the monitor last stored in the preferences and makes it visible.
 */
package com.solvato.options;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.UMJButton;
import com.solvato.main.view.swingcomponents.UMJDialog;
import com.solvato.main.view.swingcomponents.UMJLabel;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.MonitorUtils;

import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXLabel;

public class RestartDialog extends UMJDialog {

	private UMJLabel lHeadline;
	private JXLabel lText;
	private UMJLabel lIcon;
	private UMJButton bRestart;
	private UMJButton bOk;

	/**
	 * Logs the path of the app that could not be restarted, or an empty path when app is null, and
	 * then replaces the dialog contents with the failure layout.
	 */
	public void showFailedRestart(File app) throws IOException {
		String appPath = "";
		if (app != null) {
			appPath = app.getAbsolutePath();
		}
		logger.info(String.format("Couldn't restart App from %s", appPath));

		// set Strings
		lHeadline = new UMJLabel("");
		SwingFactory_HC.getInstance()
				.updateJLabelNew(lHeadline, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
		Font f = lHeadline.getFont();
		lHeadline.setFont(f.deriveFont(Font.BOLD));

		lText = new JXLabel();
		String msg = "";
		lText.setText(msg);
		SwingFactory_HC.getInstance().updateJLabelNew(lText, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='failed_restarting']");
		f = lText.getFont();
		lText.setFont(f.deriveFont(11f));
		lText.setLineWrap(true);

		// Load icon
		Image icon = ImageIO.read(Objects.requireNonNull(RestartDialog.class.getResource("/res/pics/icon/app_icon_64x64.png")));
		// If ImageIO.read returns null, the icon label built by the constructor is reused.
		if (icon != null) {
			int h = 64;
			int w = 64;

			// Any size other than 64×64 is scaled smoothly, so a 128×128 image becomes 64×64.
			if (icon.getWidth(null) != w || icon.getHeight(null) != h) {
				icon = icon.getScaledInstance(w, h, Image.SCALE_SMOOTH);
			}
			lIcon = new UMJLabel(new ImageIcon(icon));
		}

		bOk = new UMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(bOk, "general/jbutton[@id='ok']");

		// OK calls cancel(), so this path closes the dialog without restarting.
		bOk.addActionListener(e -> cancel());

		// Everything the constructor added is removed before the failure layout is built.
		getContentPane().removeAll();
		// The first column is fixed at 80 pixels for the icon, and the dialog is at least 380
		// pixels wide.
		setLayout(new MyMigLayout("w :380:", "[80!][]", "[]"));

		// The icon spans three rows, so the headline, text and buttons stack in the second column
		// beside it.
		add(lIcon, "spany 3");
		// ... add labels
		add(lHeadline, "");

		add(lText, "newline, skip 1, gaptop 5, w 10:400:");

		// add button panel
		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new MyMigLayout("ins 0", "", ""));
		buttonPanel.add(bOk, "tag ok, cell 0 0");

		add(buttonPanel, "newline, skip 1, gaptop 10, gapbottom 15");

		pack();
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
		getRootPane().setDefaultButton(bOk);
	}

	public RestartDialog() throws HeadlessException {
		super(SolvaTo_GUI.getInstance());
		
		// set Strings
		lHeadline = new UMJLabel("");
		SwingFactory_HC.getInstance()
				.updateJLabelNew(lHeadline, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='headline']");
		Font f = lHeadline.getFont();
		lHeadline.setFont(f.deriveFont(Font.BOLD));

		lText = new JXLabel();
		SwingFactory_HC.getInstance().updateJLabelNew(lText, "setup/dialogs/dialog[@id='restart_um']/jlabel[@id='message']");
		f = lText.getFont();
		lText.setFont(f.deriveFont(11f));
		lText.setLineWrap(true);

		// Load icon
		ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_128x128.png"), "Trackdeck");
		// The 128×128 resource is scaled down to 64×64; if it has no image, an empty icon keeps
		// lIcon non-null.
		if (icon.getImage() != null) {
			int h = 64;
			int w = 64;

			if (icon.getIconWidth() != w || icon.getIconHeight() != h) {
				Image scaledIcon = icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH);
				icon = new ImageIcon(scaledIcon, "Trackdeck");
			}
		} else {
			icon = new ImageIcon();
		}
		lIcon = new UMJLabel(icon);

		bRestart = new UMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(bRestart, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='restart']");

		// Restart goes through ok(), which disposes the dialog before asking the main window to
		// restart.
		bRestart.addActionListener(e -> ok());

		UMJButton bCancel = new UMJButton();
		SwingFactory_HC.getInstance().updateJButtonNew(bCancel, "setup/dialogs/dialog[@id='restart_um']/jbutton[@id='later']");

		bCancel.addActionListener(e -> RestartDialog.this.cancel());

		setLayout(new MyMigLayout("w :350:", "[80!][]", "[]"));

		// add icon label
		add(lIcon, "spany 3");
		// ... add labels
		add(lHeadline, "");

		add(lText, "newline, skip 1, gaptop 5, w 10:400:");

		// add button panel
		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new MyMigLayout("ins 0", "", ""));
		buttonPanel.add(bRestart, "tag ok, cell 0 0");
		buttonPanel.add(bCancel, "tag cancel, cell 0 0");

		add(buttonPanel, "newline, skip 1, gaptop 10, gapbottom 15");

		pack();
		setLocationRelativeTo(SolvaTo_GUI.getInstance());
		// Enter triggers Restart by default.
		getRootPane().setDefaultButton(bRestart);
	}

	@Override
	public void cancel() {
		dispose();
	}

	@Override
	public void ok() {
		// The dialog is disposed before restartSolvaTo is called.
		dispose();

		SolvaTo_GUI.getInstance().restartSolvaTo();
	}

	/**
	 * Dynamisches PlaceItCenter
	 */
	public final void showCentered() {
		final int monitorID = SystemPreferences.getInstance().getLastMonitorID();
		final GraphicsDevice monitor = MonitorUtils.getMonitorForID(monitorID);
		final Rectangle bounds = monitor.getDefaultConfiguration().getBounds();
		// Centers the dialog within the monitor's bounds; for example, x 1920, width 1920 and a
		// dialog width of 380 give 1920 + (1920 − 380) / 2 = 2690.
		final int x = bounds.x + (bounds.width - getWidth()) / 2;
		final int y = bounds.y + (bounds.height - getHeight()) / 2;
		setLocation(x, y);
		// The dialog is kept always on top, so other windows cannot hide it.
		setAlwaysOnTop(true);
		setVisible(true);
	}

}
