/*
 * Stand-in for com.bley.profiling.ProfilerX (the maker's private helper library, served by no
 * registry): a simple stopwatch that logs how long a named step took.
 */
package com.bley.profiling;

import java.util.logging.Logger;

public class ProfilerX {

	private static final Logger logger = Logger.getLogger("com.bley.profiling");

	private final boolean enabled;
	private String task;
	private long startNanos;
	private long durationNanos;

	public ProfilerX() {
		this(true);
	}

	public ProfilerX(boolean enabled) {
		this.enabled = enabled;
	}

	public void start() {
		start("");
	}

	public void start(String task) {
		this.task = task;
		this.durationNanos = 0;
		this.startNanos = System.nanoTime();
	}

	public long stop() {
		durationNanos = System.nanoTime() - startNanos;
		if (enabled) {
			logger.info(task + " took " + getDurationString());
		}
		return durationNanos / 1000000L;
	}

	public long stop(String message) {
		task = message;
		return stop();
	}

	public String getDurationString() {
		long nanos = durationNanos != 0 ? durationNanos : System.nanoTime() - startNanos;
		return (nanos / 1000000L) + " ms";
	}
}
