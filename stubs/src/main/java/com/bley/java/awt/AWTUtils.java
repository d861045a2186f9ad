/*
 * Stand-in for com.bley.java.awt.AWTUtils (the maker's private helper library, served by no
 * registry).
 */
package com.bley.java.awt;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;

public class AWTUtils {

	private AWTUtils() {
	}

	/**
	 * The device's mode of the wished size with the most bit depth and then refresh rate; null
	 * when the device has no mode of that size.
	 */
	public static DisplayMode getBestDisplayMode(GraphicsDevice device, DisplayMode wished) {
		DisplayMode best = null;
		for (DisplayMode mode : device.getDisplayModes()) {
			if (mode.getWidth() != wished.getWidth() || mode.getHeight() != wished.getHeight()) {
				continue;
			}
			if (best == null || mode.getBitDepth() > best.getBitDepth()
					|| (mode.getBitDepth() == best.getBitDepth() && mode.getRefreshRate() > best.getRefreshRate())) {
				best = mode;
			}
		}
		return best;
	}
}
