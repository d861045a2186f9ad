/*
 * Classifies the host operating system by prefix tests on the lower-cased os.name, which is read
 * once, and compares macOS versions parsed from os.version. Android is told apart from Linux by
 * the java.vendor and java.vm.name properties.
 */
package com.solvato.util;

/**
 * The operating system the program runs on, read from the os.name and os.version properties.
 */
public final class HC_OS {

	/**
	 * Read once when the class loads; an absent property becomes "" and every prefix test then
	 * gives false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	private HC_OS() {
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isMacOSX() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isLinux() {
		// Android also reports a Linux name, so it is excluded here.
		return OS_NAME.startsWith("linux") && !isAndroid();
	}

	/** Android's JVM reports "Linux" but names its vendor or VM. */
	public static boolean isAndroid() {
		return System.getProperty("java.vendor", "").toLowerCase().contains("android")
				|| System.getProperty("java.vm.name", "").equalsIgnoreCase("dalvik");
	}

	public static boolean isIOS() {
		return OS_NAME.startsWith("ios");
	}

	public static boolean isMacOSX107OrHigher() {
		return isMacOSXVersionOrHigher(10, 7);
	}

	public static boolean isMacOSX108OrHigher() {
		return isMacOSXVersionOrHigher(10, 8);
	}

	public static boolean isMacOSX109OrHigher() {
		return isMacOSXVersionOrHigher(10, 9);
	}

	/** True on macOS of the version major.minor or later ("11.2" is later than "10.15"). */
	static boolean isMacOSXVersionOrHigher(int major, int minor) {
		if (!isMacOSX()) {
			return false;
		}
		// Only the first two numbers count: "10.15.7" gives major 10 and minor 15, and "11" alone
		// gives minor 0.
		String[] parts = System.getProperty("os.version", "0").split("\\.");
		try {
			int osMajor = Integer.parseInt(parts[0]);
			int osMinor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			// For 10.9, "10.15" passes on the minor, "11.2" passes on the major, and "10.8" fails.
			return osMajor > major || (osMajor == major && osMinor >= minor);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
