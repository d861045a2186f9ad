/*
 * Logs thread diagnostics only when enabled. isDebugEnabled combines a start-up flag with logger
 * levels and gates dumpAllThreads, which writes each live thread and, for non-daemon ones, a cut
 * stack. logSlowGuiCall uses only the flag and reports time spent on the Swing event thread.
 */
package com.solvato.util.logging;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Utility class for detailed thread diagnostics and logging.
 * Output is enabled by the system property {@code um.develop.analysis}
 * or, for thread dumps, by a logger level of {@link Level#ALL}.
 */
public final class ThreadDiagnostics {

	/**
	 * Read once when the class loads, so setting the property later has no effect.
	 */
	public static final boolean analysisEnabled = Boolean.getBoolean("um.develop.analysis");

	public static boolean isDebugEnabled(Logger logger) {
		if (analysisEnabled) return true;
		if (logger == null) return false;
		if (logger.getLevel() == Level.ALL) return true;
		// Only the direct parent is checked; ALL set on a grandparent does not count.
		if (logger.getParent() != null && logger.getParent().getLevel() == Level.ALL) return true;
		return false;
	}

	public static void logSlowGuiCall(Logger logger, String action, long startTimeMillis) {
		if (!analysisEnabled) return;
		// Nothing is logged when called off the event dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) return;

		long duration = System.currentTimeMillis() - startTimeMillis;
		StringBuilder sb = new StringBuilder();
		sb.append("\n\u26a0\ufe0f KRITISCHE BLOCKADE IM GUI-THREAD!");
		sb.append("\nAktion: ").append(action);
		sb.append("\nDauer: ").append(duration).append(" ms");
		sb.append("\n--- Stacktrace (Auszug) ---");

		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Skips the first two frames, normally getStackTrace and this method, and stops before
		// index 12, so at most 10 frames appear.
		for (int i = 2; i < Math.min(stackTrace.length, 12); i++) {
			sb.append("\n  at ").append(stackTrace[i].toString());
		}
		sb.append("\n----------------------------------------------------------");
		logger.warning(sb.toString());
	}

	public static void dumpAllThreads(Logger logger, String prefix) {
		if (!isDebugEnabled(logger)) return;

		Map<Thread, StackTraceElement[]> allThreads = Thread.getAllStackTraces();
		logger.warning(prefix + "=== ALL THREADS (" + allThreads.size() + ") ===");

		for (Map.Entry<Thread, StackTraceElement[]> entry : allThreads.entrySet()) {
			Thread t = entry.getKey();
			boolean isDaemon = t.isDaemon();
			String daemonStr = isDaemon ? "DAEMON" : "NON-DAEMON";
			logger.warning(prefix + "Thread \"" + t.getName() + "\" | " + daemonStr
				+ " | state=" + t.getState() + " | prio=" + t.getPriority()
				+ " | group=" + (t.getThreadGroup() != null ? t.getThreadGroup().getName() : "null"));

			// Daemon threads get only their header; other stacks stop at 15 frames, e.g. 20 frames
			// print 15 plus "... 5 more".
			if (!isDaemon) {
				StackTraceElement[] stack = entry.getValue();
				for (int i = 0; i < Math.min(stack.length, 15); i++) {
					logger.warning(prefix + "  at " + stack[i]);
				}
				if (stack.length > 15) {
					logger.warning(prefix + "  ... " + (stack.length - 15) + " more");
				}
			}
		}
		logger.warning(prefix + "=== END THREAD DUMP ===");
	}
}
