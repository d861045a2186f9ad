/*
 * Stand-in for com.bley.nativeX.windows.TBWinUtils (the maker's private helper library, served by
 * no registry). Windows only: kills a process with taskkill, changes the display mode through
 * AWT's full screen device.
 */
package com.bley.nativeX.windows;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;

public class TBWinUtils {

	private TBWinUtils() {
	}

	public static boolean killProcess(int processId) {
		try {
			Process p = new ProcessBuilder("taskkill", "/F", "/PID", String.valueOf(processId)).start();
			return p.waitFor() == 0;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public static boolean changeDisplayMode(int width, int height, int bitDepth, int refreshRate) {
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (!device.isDisplayChangeSupported()) {
			return false;
		}
		try {
			device.setDisplayMode(new DisplayMode(width, height, bitDepth, refreshRate));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
