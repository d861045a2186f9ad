/*
 * Opens a `PerformanceMonitor` window with CPU logging on and captures its log through a handler
 * on the logger named after its class. The first test expects only "CPU Usage: N %" messages,
 * between two and four of them at a 1000 ms interval over 2.5 seconds. The second test disposes
 * the window first and expects no message afterwards. Both tests are skipped, not failed, on
 * processors other than x86.
 */
package com.solvato.settings;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.solvato.preferences.SystemPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The performance monitor samples the program's CPU use through Sigar's native library and logs
 * it at the interval of the settings.
 */
class PerformanceMonitorTest {

    @Test
    void cpuUseIsLoggedAtTheSettingsInterval() throws Exception {
        // the served Sigar natives hold Linux builds for x86 only
        assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
        SystemPreferences.getInstance().debug_setLogCPUUSage(true);
        SystemPreferences.getInstance().debug_setCPUUsageLogIntervall(1000);
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger(PerformanceMonitor.class.getName());
        // `publish` is synchronized and the assertions read the list inside `synchronized
        // (handler)`, so entries added on the logging thread are seen by the test thread.
        Handler handler = new Handler() {
            @Override
            public synchronized void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        PerformanceMonitor[] monitor = new PerformanceMonitor[1];
        SwingUtilities.invokeAndWait(() -> monitor[0] = new PerformanceMonitor());
        // 2.5 seconds at a 1 second interval gives about two samples; the range of 2 to 4 leaves
        // room for timing slack.
        Thread.sleep(2500);
        logger.removeHandler(handler);
        // Disposing the monitor's window is what stops its logging.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(monitor[0]).dispose());

        synchronized (handler) {
            assertTrue(logged.stream().allMatch(m -> m.matches("CPU Usage: \\d+ %")), logged.toString());
            assertTrue(logged.size() >= 2 && logged.size() <= 4, logged.toString());
        }
    }

    @Test
    void closingTheMonitorStopsItsLogging() throws Exception {
        assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
        SystemPreferences.getInstance().debug_setLogCPUUSage(true);
        // A 200 ms interval makes any logging that survives the disposal show up several times
        // within the 1 second of listening.
        SystemPreferences.getInstance().debug_setCPUUsageLogIntervall(200);
        PerformanceMonitor[] monitor = new PerformanceMonitor[1];
        SwingUtilities.invokeAndWait(() -> monitor[0] = new PerformanceMonitor());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(monitor[0]).dispose());
        // the log thread ends after its current pause
        Thread.sleep(600);
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public synchronized void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(PerformanceMonitor.class.getName());
        logger.addHandler(handler);
        Thread.sleep(1000);
        logger.removeHandler(handler);

        synchronized (handler) {
            assertTrue(logged.isEmpty(), logged.toString());
        }
    }
}
