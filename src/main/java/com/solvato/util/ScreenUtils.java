package com.solvato.util;

import com.solvato.jnative.mac.JNativeMac;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

import javax.swing.JFrame;

/**
 * Utility class for screen operations.
 */
public class ScreenUtils
{
	/**
	 * Holds only static methods; never instantiated.
	 */
	private ScreenUtils()
	{
	}

	/**
	 * Frame size is adjusted to fit the available screen space of the frame's screen,
	 * excluding the operating system's taskbar.
	 * 
	 * @param frame the frame to adjust
	 */
	public static void adjustFrameToAvailableScreenSpace(JFrame frame)
	{
		GraphicsConfiguration gc = frame.getGraphicsConfiguration();

		Rectangle bounds = gc.getBounds();

		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

		// Shrinks the screen bounds by the insets while keeping the screen's offset, e.g. a
		// 1920x1080 screen at x=1920 with a 40 pixel bottom inset gives (1920, 0, 1920, 1040).
		Rectangle usableBounds =
				new Rectangle(
						bounds.x + insets.left,
						bounds.y + insets.top,
						bounds.width - (insets.left + insets.right),
						bounds.height - (insets.top + insets.bottom));

		frame.setBounds(usableBounds);
	}

	/**
	 * set bounds of the given frame to the available space of the primary screen (excluding insets = taskbars)
	 * 
	 * @param frame the frame to adjust
	 */
	public static void adjustFrameToPrimaryScreen(JFrame frame)
	{
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		GraphicsConfiguration gc = device.getDefaultConfiguration();

		Rectangle bounds = gc.getBounds();

		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

		// Always uses the default screen, whichever screen the frame is currently on.
		Rectangle usableBounds =
				new Rectangle(
						bounds.x + insets.left,
						bounds.y + insets.top,
						bounds.width - (insets.left + insets.right),
						bounds.height - (insets.top + insets.bottom));

		frame.setBounds(usableBounds);
	}

	/**
	 * Get the position of the taskbar for a given frame using graphics configuration insets
	 * of the static getScreenInsets method
	 *
	 * @param frame the frame to get the taskbar position for
	 * @return the position of the taskbar ("top", "bottom", "left", or "right")
	 */
	public static String getTaskbarPosition(JFrame frame) {

		GraphicsConfiguration gc = frame.getGraphicsConfiguration();

		// Get the insets for the screen
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// Determine the taskbar position based on the insets / the largest side
		if (insets.bottom > insets.top && insets.bottom > insets.left && insets.bottom > insets.right) {
			return "bottom";
		} else if (insets.top > insets.bottom && insets.top > insets.left && insets.top > insets.right) {
			return "top";
		} else if (insets.left > insets.bottom && insets.left > insets.top && insets.left > insets.right) {
			return "left";
		} else if (insets.right > insets.bottom && insets.right > insets.top && insets.right > insets.left) {
			return "right";
		}
		// If no taskbar is found, return a default value
		return "bottom";
	}

	/**
	 * Get the available screen size (excluding taskbars) on the default monitor
	 */
	public static Rectangle getAvailableScreenSize()
	{
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		GraphicsConfiguration gc = device.getDefaultConfiguration();

		Rectangle bounds = gc.getBounds();

		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

		// Same calculation as adjustFrameToPrimaryScreen, returned instead of applied.
		return new Rectangle(
				bounds.x + insets.left,
				bounds.y + insets.top,
				bounds.width - (insets.left + insets.right),
				bounds.height - (insets.top + insets.bottom));
	}

	/**
	 * Get all screens/monitors
	 * 
	 */
	public static GraphicsDevice[] getAllScreens()
	{
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		return environment.getScreenDevices();
	}

	/**
	 * @return true if more than one screen is available
	 */
	public static boolean hasMultipleScreens()
	{
		// An empty device array also yields false.
		if (getAllScreens().length > 1) {
			return true;
		}
		return false;
	}

	/**
	 * @return scale factor of the given screen - typically 1.0 for normal screens - more on high-dpi screens
	 */
	public static double getScreenScaleFactor(GraphicsConfiguration gc)
	{
		// Only the horizontal scale is read, so uniform scaling is assumed; a 200% display gives
		// 2.0.
		AffineTransform transform = gc.getDefaultTransform();
		return transform.getScaleX();
	}

	/**
	 * Gets the monitor index where the macOS Dock is located.
	 * The Dock is detected by checking which monitor has the largest insets
	 * (taskbar appears as inset on the edge of the screen).
	 *
	 * @return the monitor index (0-based) where the Dock is located, or -1 if not on macOS or not detected
	 */
	public static int getDockMonitorIndex()
	{
		if (!HC_OS.isMacOSX()) {
			return -1;
		}

		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] screens = environment.getScreenDevices();

		// Starting at 0 with a strict comparison means a screen without insets is never chosen and
		// a tie keeps the lower index; any inset counts, not only the Dock's.
		int maxInsetSize = 0;
		int dockMonitorIndex = -1;

		for (int i = 0; i < screens.length; i++) {
			GraphicsConfiguration gc = screens[i].getDefaultConfiguration();
			Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);

			// The Dock creates insets on one edge - bottom, top, left, or right
			// Calculate the largest inset of this screen
			int insetSize = Math.max(insets.bottom, Math.max(insets.top, Math.max(insets.left, insets.right)));

			if (insetSize > maxInsetSize) {
				maxInsetSize = insetSize;
				dockMonitorIndex = i;
			}
		}

		return dockMonitorIndex;
	}

	/**
	 * Gets the monitor index where a given frame is currently located.
	 * The monitor is determined by comparing the frame's bounds with each screen's bounds.
	 *
	 * @param frame the frame to check
	 * @return the monitor index (0-based) where the frame is located, or 0 if not found
	 */
	public static int getCurrentMonitorIndex(javax.swing.JFrame frame)
	{
		GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] screens = environment.getScreenDevices();

		Rectangle frameBounds = frame.getBounds();

		// Find which screen contains the frame's center point
		for (int i = 0; i < screens.length; i++) {
			GraphicsConfiguration gc = screens[i].getDefaultConfiguration();
			Rectangle screenBounds = gc.getBounds();

			// Check if frame's center is within this screen's bounds
			java.awt.Point frameCenter = new java.awt.Point(
				frameBounds.x + frameBounds.width / 2,
				frameBounds.y + frameBounds.height / 2);

			if (screenBounds.contains(frameCenter)) {
				return i;
			}
		}

		// Default to primary screen if no match found
		return 0;
	}

	/**
	 * Smart Dock visibility control for macOS multi-monitor setups.
	 * Only changes the Dock visibility if the given frame is on the same monitor as the Dock.
	 * If frame is on a different monitor, the Dock is left as it is.
	 *
	 * @param frame the frame that should hide the Dock when on the same monitor
	 * @param show true to show the Dock, false to hide it
	 */
	public static void showMacDockSmartly(javax.swing.JFrame frame, boolean show)
	{
		if (!HC_OS.isMacOSX()) {
			return;
		}

		int dockMonitor = getDockMonitorIndex();
		int frameMonitor = getCurrentMonitorIndex(frame);

		// Only change the Dock if the frame is on the same monitor as the Dock
		if (dockMonitor == frameMonitor) {
			showMacDock(show);
		}
	}

	private static void showMacDock(boolean show)
	{
		if (HC_OS.isMacOSX()) {
			// HideDock takes the inverse flag, so show=true passes false.
			JNativeMac.HideDock(!show);
		}
	}
}
