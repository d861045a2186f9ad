/*
 * Formats byte counts and millisecond durations as short display strings; both methods are
 * stateless.
 */
package com.solvato.util;

/**
 * Numbers formatted for people.
 */
public final class HC_Lang {

	private HC_Lang() {
	}

	/** "512 B", "1.5 KB", "3.2 MB", "1.1 GB". */
	public static String formatBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		// Divides by 1024 until the value is below 1024 or the unit is TB: 1536 ends at 1.5 with
		// unit 0, giving "1.5 KB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// String.format uses the default locale here, so the decimal mark may be a comma.
		return String.format("%.1f %s", value, units[unit]);
	}

	/** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
	public static String formatDuration(long millis) {
		// Negative input counts as 0 ("0:00"); 3,725,000 ms gives 3725 s, so h=1, m=2, s=5, shown
		// as "1:02:05".
		long seconds = Math.max(0, millis) / 1000;
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
	}
}
