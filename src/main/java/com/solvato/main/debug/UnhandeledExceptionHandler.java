/*
 * Logs exceptions that end a thread without being caught: a WARNING with the thread name and the
 * message, plus the full stack trace as SEVERE records only when analysis mode is active.
 */
package com.solvato.main.debug;

import com.solvato.util.analysis.AnalysisModeChecker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loggt Exceptions, die in keinem Thread abgefangen wurden.
 */
public class UnhandeledExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Logger LOGGER = Logger.getLogger(UnhandeledExceptionHandler.class.getName());


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Only the message is included here; a null message appears as "null".
        LOGGER.log(Level.WARNING, "Unhandled Exception in Thread [" + t.getName() + "]: " + e.getMessage());

        // Stacktrace nur im Analyse-Modus ausgeben
        if( AnalysisModeChecker.isAnalysisMode(LOGGER)) {
            LOGGER.log(Level.SEVERE, "///// Stacktrace Begin (Analysis Mode) ////");
            // The trace is rendered into one string so that it lands in a single log record
            // between the begin and end markers.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace( pw);
            LOGGER.log(Level.SEVERE, sw.toString());
            LOGGER.log(Level.SEVERE, "///// Stacktrace End ////");
        }
    }
}
