/*
 * Runs the application startup on a background thread rather than the Swing event thread, then on
 * the event thread logs any startup exception with its stack trace and reports the failure to the
 * GUI.
 */
package com.solvato.main.view;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class LoadUMWorker extends SwingWorker<Void, Void> {
	
	private static final Logger logger = Logger.getLogger(LoadUMWorker.class.getName());

	@Override
	protected Void doInBackground() {
		// Set before startApplication so the GUI sees startup as under way for its whole run.
		SolvaTo_GUI.startupInProgress = true;
		SolvaTo6.startApplication();
		return null;
	}


	@Override
	protected void done() {
        try {
            get(); // Rethrows any failure from doInBackground
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that get() cleared; startupFinished is not called on
            // this path.
            Thread.currentThread().interrupt();
        } catch (ExecutionException ex) {
            // Unwraps the exception thrown by startApplication, falling back to the wrapper if it
            // has no cause.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            StringWriter sw = new StringWriter();
            cause.printStackTrace(new PrintWriter(sw));
            logger.log(Level.SEVERE, "SolvaTo-Start fehlgeschlagen:\n" + sw);
            SolvaTo_GUI.startupFinished(false);
        }
    }
}
