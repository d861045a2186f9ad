/*
 * Holds a CEF browser and the Swing frame that shows it, and tears both down on close.
 */
package com.solvato.license;

import com.solvato.main.view.swingcomponents.UMJFrame;

import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.cef.browser.CefBrowser;

public final class LicenseWindow {
	public static final Logger logger = Logger.getLogger(LicenseWindow.class.getName());
	
	public CefBrowser browser;
	public UMJFrame frame;
	
	/**
	 * Close the window and dispose all CEF resources from UI thread
	 */
	void close() {
		if (frame != null) {
			frame.setVisible(false);
		}
		// The frame is hidden at once, while the browser close and frame disposal wait for a later
		// event-queue pass. Both fields are rechecked inside, because they may have changed by
		// then.
		SwingUtilities.invokeLater(() -> {
			if (browser != null) {
				browser.close(false);
				browser = null;
			}
			if (frame != null) {
				frame.dispose();
				frame = null;
			}
		});
	}
}
