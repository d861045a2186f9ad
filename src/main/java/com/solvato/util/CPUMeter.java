/*
 * Samples process CPU time against wall-clock time; update() is meant to be called repeatedly, and
 * each call past the interval folds a new reading into a smoothed percentage that getPercentage()
 * returns.
 */
package com.solvato.util;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

public class CPUMeter {

	private double updateSpeed = 20000000d;

	private OperatingSystemMXBean bean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

	private long lastCPU = 0L;
	private long lastNano;

	private double percentage;

	public CPUMeter(double updateSpeedInMilliseconds) {
		// Converts milliseconds to nanoseconds to match System.nanoTime, so 20 ms becomes
		// 20,000,000.
		this.updateSpeed = updateSpeedInMilliseconds * 1000000f;
	}

	public boolean update() {

		if (bean == null) {
			return false;
		}

		long currentCPU = bean.getProcessCpuTime();
		long currentNano = System.nanoTime();

		long timeDiff = currentNano - lastNano;

		if (timeDiff > updateSpeed) {

			// Long arithmetic truncates the result: 50 ms of CPU over 100 ms of wall time gives
			// 50.
			double newPercentage = (currentCPU - lastCPU) * 100 / timeDiff;

			// Starting from 0, a steady reading of 50 yields 7.5 after the first update.
			percentage = percentage * 0.85d + newPercentage * 0.15d;

			lastNano = currentNano;
			lastCPU = currentCPU;

			return true;
		}
		return false;
	}

	public double getPercentage() {
		return percentage;
	}
}
