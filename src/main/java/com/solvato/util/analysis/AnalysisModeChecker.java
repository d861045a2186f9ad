/*
 * Reads the analysis.mode system property as a boolean and, when it is on, logs that at FINE.
 */
package com.solvato.util.analysis;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Analysis mode writes extra diagnostics (such as stack traces of unhandled exceptions). It is on
 * when the system property "analysis.mode" is "true", given on the command line or in
 * lib/config.ini.
 */
public final class AnalysisModeChecker {

	public static final String PROPERTY = "analysis.mode";

	private AnalysisModeChecker() {
	}

	public static boolean isAnalysisMode(Logger logger) {
		// Boolean.getBoolean is true only for "true" in any letter case; a missing property gives
		// false.
		boolean on = Boolean.getBoolean(PROPERTY);
		// A null logger just skips the log line.
		if (on && logger != null) {
			logger.log(Level.FINE, "Analysis mode is on");
		}
		return on;
	}
}
