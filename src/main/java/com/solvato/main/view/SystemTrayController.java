/*
 * Keeps one tray icon per controller, made on first use and reused afterwards.
 * setWindowVisible(true) adds the icon and hides MainFrame. setWindowVisible(false) removes it and
 * shows the frame, and the icon's click listener makes that second call.
 */
package com.solvato.main.view;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Minimizes the main window MainFrame to the system tray: while the tray icon is shown the window
 * is hidden, and a click on the icon brings the window back.
 */
public class SystemTrayController {

	private final Logger logger = Logger.getLogger(getClass().getName());

	private TrayIcon trayIcon;

	/**
	 * @param inTray true hides the main window behind a tray icon, false shows it again and
	 *               removes the icon.
	 */
	public final void setWindowVisible(boolean inTray) {
		MainFrame frame = MainFrame.getInstance();
		// Without tray support a hidden window could not be reached, so the request falls through
		// to showing it.
		if (!inTray || !SystemTray.isSupported()) {
			if (trayIcon != null) {
				SystemTray.getSystemTray().remove(trayIcon);
			}
			frame.setVisible(true);
			frame.toFront();
			return;
		}
		if (trayIcon == null) {
			trayIcon = new TrayIcon(frame.getIconImage(), frame.getTitle());
			trayIcon.setImageAutoSize(true);
			trayIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					setWindowVisible(false);
				}
			});
		}
		try {
			SystemTray.getSystemTray().add(trayIcon);
			// The frame is hidden only after the icon has been added, so on AWTException the
			// window stays visible.
			frame.setVisible(false);
		} catch (AWTException e) {
			logger.log(Level.WARNING, "Couldn't add the tray icon", e);
		}
	}
}
