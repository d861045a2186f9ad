/*
 * Runs a step repeatedly on a scheduled executor, sleeping after each step for a pause read fresh
 * from a supplier. start, stop and isRunning synchronize on the instance to guard the single
 * future, while the step itself runs under a separate lock object.
 */
package com.solvato.waveformcontrol.swing;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

final class WaveformCalcLoop {

    private static final Logger log = Logger.getLogger(WaveformCalcLoop.class.getName());

    private final ScheduledExecutorService executor;
    private final Runnable step;
    private final IntSupplier pauseAfterStep;
    private final long intervalMs;
    private final Object lock = new Object();
    private ScheduledFuture<?> future = null;

    WaveformCalcLoop(ScheduledExecutorService executor, Runnable step, IntSupplier pauseAfterStepMs, long fixedDelayMs) {
        this.executor = executor;
        this.step = step;
        this.pauseAfterStep = pauseAfterStepMs;
        this.intervalMs = fixedDelayMs;
    }

    final synchronized boolean start() {
        if (isRunning()) return false;
        // The first run is immediate; the fixed delay counts from the end of each run, sleep
        // included, so runs never overlap.
        future = executor.scheduleWithFixedDelay(this::runStep, 0, intervalMs, TimeUnit.MILLISECONDS);
        return true;
    }

    final synchronized void stop() {
        if (future != null) {
            // Cancelling with interruption cuts short the pause sleep of a running task.
            future.cancel(true);
            future = null;
        }
    }

    final synchronized boolean isRunning() {
        return future != null && !future.isDone();
    }

    private void runStep() {
        try {
            synchronized (lock) {
                // Skips the step if cancellation has already interrupted this thread.
                if (Thread.currentThread().isInterrupted()) return;
                step.run();
            }
            Thread.sleep(pauseAfterStep.getAsInt());
        } catch (InterruptedException e) {
        } catch (Exception e) {
            // Logged and not rethrown, since a thrown exception would stop all later scheduled
            // runs.
            log.log(Level.WARNING, "Waveform calc error", e);
        }
    }

}
