/*
 * Copies key=value settings from a properties file into the JVM's system properties and loads
 * native libraries. Failures become log warnings and an unchanged state or a false result instead
 * of exceptions.
 */
package com.solvato.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static system settings: the key=value lines of an ini file become system properties, which the
 * program then reads with System.getProperty.
 */
public final class HC_System {

	private static final Logger logger = Logger.getLogger(HC_System.class.getName());

	private HC_System() {
	}

	/**
	 * Sets every property of the file as a system property. A property given on the command line
	 * (-Dkey=value) stays. A missing file is logged and changes nothing.
	 */
	public static void loadProperties(File file) {
		Properties props = new Properties();
		// Properties.load reads the stream as ISO 8859-1 and accepts both = and : as separators.
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			// Keys are applied only after the whole file has loaded, so a read that fails partway
			// sets nothing.
			logger.log(Level.WARNING, "Could not load " + file.getAbsolutePath(), e);
			return;
		}
		for (String key : props.stringPropertyNames()) {
			// Existing properties, such as -D options, win over the file; values are trimmed, keys
			// are not.
			if (System.getProperty(key) == null) {
				System.setProperty(key, props.getProperty(key).trim());
			}
		}
	}

	/**
	 * Loads a native library by its name; a library that isn't there is logged, and the caller's
	 * native methods then fail when they are called.
	 */
	public static boolean loadLibrary(String name) {
		try {
			// The name is mapped to the platform's library file name and looked up on
			// java.library.path.
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError | SecurityException e) {
			logger.log(Level.WARNING, "Native library " + name + " not loaded: " + e.getMessage());
			return false;
		}
	}
}
