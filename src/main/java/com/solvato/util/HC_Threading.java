/*
 * Schedules a one-shot Swing Timer, so the task runs on the event dispatch thread once the delay
 * has passed.
 */
package com.solvato.util;

import javax.swing.Timer;

/**
 * Runs a task later on the Swing thread.
 */
public final class HC_Threading {

	private HC_Threading() {
	}

	/** Runs the task once on the event dispatch thread after the delay in milliseconds. */
	public static Timer executeAfterDelay(final Runnable task, int delayMillis) {
		Timer timer = new Timer(delayMillis, e -> task.run());
		// Without this the timer would fire every delayMillis; the returned timer can be stopped
		// to cancel the task before it fires.
		timer.setRepeats(false);
		timer.start();
		return timer;
	}
}
