/*
 * Fixed settings for the hardware monitor window: its title, its size in pixels and its timer
 * intervals in milliseconds; the class cannot be instantiated.
 */
package com.solvato.monitor;

public final class MonitorConstants {

	public static final String TITLE = "Operating System & Hardware Information";
	
	public static final int WINDOW_WIDTH = 800;
	public static final int WINDOW_HEIGHT = 500;

	// interval times for timers in various panels
	public static final int SHORT_DELAY_MS = 1000;
	public static final int REFRESH_DELAY_MS = 5000;
	public static final int LONG_DELAY_MS = 15000;
	
	private MonitorConstants() {
	}
}
