/*
 * Loads the GotchaJNI native library through HC_System and remembers only success, so each later
 * init after a failure tries again and logs the result.
 */
package com.solvato.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the native engine library that the SWIG wrappers (model.Gotcha*) call into. Where it
 * isn't there, the wrappers' calls fail when they are made.
 */
public final class SwigX_HC {

	private static final Logger logger = Logger.getLogger(SwigX_HC.class.getName());

	/**
	 * Guarded by the class lock of init; it is set true only after a successful load.
	 */
	private static boolean loaded;

	private SwigX_HC() {
	}

	public static synchronized boolean init() {
		if (!loaded) {
			loaded = HC_System.loadLibrary("GotchaJNI");
			logger.log(Level.INFO, "Engine library loaded: " + loaded);
		}
		return loaded;
	}
}
