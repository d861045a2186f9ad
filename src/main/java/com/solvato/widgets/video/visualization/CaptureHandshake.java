package com.solvato.widgets.video.visualization;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A single-slot handoff guarded by one lock. awaitCapture returns value only if waiting was
 * cleared while it waited.
 */
final class CaptureHandshake<T>{
    final ReentrantLock lock = new ReentrantLock();
    final Condition condition = lock.newCondition();
    volatile boolean waiting = false;
    T value;

    /**
     * Runs on the producing thread: stores the supplier's value and wakes the waiting caller.
     */
    final void compute(java.util.function.Supplier<T> supplier) {
        lock.lock();
        try {
            value = supplier.get();
            waiting = false;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The length of time to wait for data before giving up.
     * 
     * @param timeoutMillis timeout in milliseconds
     * @return The returned data, or {@code null} if timed out.
     */
    final T awaitCapture(long timeoutMillis) {
        lock.lock();
        try {
            // Value is reset first so a value from an earlier round is never returned.
            value = null;
            waiting = true;
            long wait = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);

            // awaitNanos returns the remaining time, so spurious wakeups keep waiting without
            // extending the overall timeout.
            while (waiting && wait > 0)
                wait = condition.awaitNanos(wait);

            // Waiting is cleared so the flag reads false once nobody is waiting.
            if (waiting) {// If timed out.
                waiting = false;
                return null;
            } else
                return value;
        } catch (InterruptedException ignored) {
            // The interrupt status is restored so callers can still see the interrupt.
            waiting = false;
            Thread.currentThread().interrupt();
            return null;
        } finally {
            lock.unlock();
        }
    }

}
