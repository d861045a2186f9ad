/*
 * Stand-in for com.software4java.javax.swing.jadaptivemenu.JAdaptiveMenuAPI (JAdaptiveMenu, a
 * commercial Swing menu library served by no registry). Its licence is not available: initAPI
 * accepts no licence, and the menus stay plain Swing menus.
 */
package com.software4java.javax.swing.jadaptivemenu;

import java.util.logging.Logger;

public class JAdaptiveMenuAPI {

	private JAdaptiveMenuAPI() {
	}

	/** Refuses every licence; returns whether the API is active (never). */
	public static boolean initAPI(String licenseId, String licenseKey) {
		Logger.getLogger("com.software4java").info("JAdaptiveMenu not licensed; plain menus are used");
		return false;
	}
}
