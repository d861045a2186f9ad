/*
 * Returns the screen scale factor from the resolution AWT reports; 144 dpi gives 1.5.
 */
package com.solvato.jnative.win;

import java.awt.Toolkit;

/**
 * Display scale of Windows: the screen's dots per inch against the 96 of a display at 100%.
 */
public class JNativeWindows_old {

	public static float getDisplayScaleFactor() {
		return Toolkit.getDefaultToolkit().getScreenResolution() / 96f;
	}
}
