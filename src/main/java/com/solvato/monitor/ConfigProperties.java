/*
 * Reads typed settings from JVM system properties, returning the caller's default when a key is
 * unset; loading the class first runs the config-file loader.
 */
package com.solvato.monitor;

import com.solvato.util.HC_System;

import java.io.File;

public final class ConfigProperties {
	static {
		HC_System.loadProperties(new File("lib/config.ini"));
	}

	public static boolean getBoolean(String key, boolean def) {
		String v = System.getProperty(key);
		if (v == null) {
			return def;
		} else {
			return Boolean.valueOf(v);
		}
	}

	public static Boolean getBooleanOrNull(String key, Boolean def) {
		String v = System.getProperty(key);
		if (v == null) {
			return def;
		} else {
			return Boolean.valueOf(v);
		}
	}

	public static int getInt(String key, int def) {
		String v = System.getProperty(key);
		if (v == null) {
			return def;
		} else {
			// A non-numeric value throws NumberFormatException instead of falling back to the
			// default.
			return Integer.valueOf(v);
		}
	}
}
