/*
 * Stand-in for com.bley.java.net.BrowserControl (the maker's private helper library, served by no
 * registry): opens a URL in the system browser.
 */
package com.bley.java.net;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BrowserControl {

	private BrowserControl() {
	}

	public static void displayURL(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			Logger.getLogger("com.bley.java.net").log(Level.WARNING, "Could not open " + url, e);
		}
	}

	public static boolean isWindowsPlatform() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
