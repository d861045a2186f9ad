/*
 * Estimates this JVM process's CPU load as an exponentially smoothed percentage, taking a new
 * sample no more often than a minimum interval. Callers poll update() and then read
 * getPercentage(); the meter keeps the previous CPU-time and wall-clock readings between calls.
 */
package com.solvato.util;

import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

public class CPUMeter {

    private double updateSpeed = 20000000; //20ms default
    private OperatingSystemMXBean bean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

    private long lastCPU = 0;
    /**
     * System.nanoTime in last update.
     */
    private long lastNano;
    private double percentage;

    public CPUMeter(double updateSpeed) {
        // The argument is in milliseconds and is stored in nanoseconds so it can be compared with
        // System.nanoTime differences; 20 becomes 20,000,000.
        this.updateSpeed = updateSpeed * 1000000;
    }

    /**
     *
     * @return true if percentage changed.
     */
    public boolean update() {
        if(bean != null) {
            long currentCPU = bean.getProcessCpuTime();
            long currentNano = System.nanoTime();
            long timeDiff = currentNano - lastNano;
            if(timeDiff > updateSpeed) {
                // CPU nanoseconds used divided by wall nanoseconds elapsed, times 100, in long
                // arithmetic, so the fraction is truncated: 15 ms of CPU over 30 ms gives 50.
                double newPercentage = (((currentCPU - lastCPU) * 100) / timeDiff);
                // Each sample moves the average 15 percent of the way toward it: from 40, a sample
                // of 100 gives 49.
                percentage = 0.85 * percentage + 0.15 * newPercentage;
                lastNano = currentNano;
                lastCPU = currentCPU;
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public double getPercentage() {
        return percentage;
    }

}
