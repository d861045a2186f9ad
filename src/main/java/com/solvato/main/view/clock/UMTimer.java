package com.solvato.main.view.clock;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * One shared scheduler drives the ticks, and each tick is handed to the support object. That
 * happens on the Swing event thread, or on the scheduler thread when headless.
 */
public class UMTimer implements Runnable
{
	private long interval	 = 1000;		// 1 second
	private long lastTick = 0L; 		    // Jitter Messung

	private UMTimerSupport support;

	private synchronized long getInterval() {		return interval;	}

	private synchronized UMTimerSupport getSupport() {		
		if (support == null) 
			support = new UMTimerSupport(this);
		return support;	
	}

	// Wird vom Scheduler im festen Intervall aufgerufen
	@Override
	public void run() {
		long currentTime = System.currentTimeMillis();

		// Diagnose: Jitter (Zeit-Ungenauigkeit)
		if (lastTick != 0) {
			// This is how far the actual gap misses the interval. For example, ticks 1150 ms apart
			// with a 1000 ms interval give a drift of 150, which is logged.
			long drift = (currentTime - lastTick) - getInterval();
			if (Math.abs(drift) > 100) { // Warnung bei mehr als 100ms Abweichung
				logger.log(Level.FINE, "Timer Drift erkannt: " + drift + "ms");
			}
		}
		// The first tick after start() finds lastTick at 0 and skips the drift check, since there
		// is no earlier tick to compare with.
		lastTick = currentTime;

		// "Crash-Proof" Execution
		// Wir fangen Exceptions IN der Runnable, damit der Scheduler nicht stirbt.
		Runnable fireTask = () -> {
			try {
				getSupport().fire();
			} catch (Exception e) {
				// Den Fehler loggen, aber niemals weiterwerfen!
				logger.log(Level.WARNING, "Fehler im UI-Thread bei Timer-Event", e);
			}
		};

		// A headless environment has no event thread, so the listeners run directly on the
		// scheduler thread.
		if (GraphicsEnvironment.isHeadless()) {
			fireTask.run();
		} else {
			// Da Swing single-threaded ist, wird das Event im EDT ausgeführt.
			SwingUtilities.invokeLater(fireTask);
		}

	}

	public final void addListener(final UMClockRefresher timerlistener) {
		getSupport().addListener(timerlistener);
	}

	// Globaler Scheduler Pool
	// Statt N Threads für N Komponenten nutzen wir 2-4 Threads für ALLE Komponenten. 
    private static final int poolSize = Math.min(4, Math.max(2, Runtime.getRuntime().availableProcessors() / 2));
    /**
     * The pool size is half the processor count, clamped to 2..4: 2 cores give 2, 6 give 3, and 16
     * give 4. The threads are daemons, so the pool never keeps the JVM alive.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(poolSize, r -> {
        // Factory: Erstellt benannte Threads (hilfreich beim Profiling)
        Thread t = new Thread(r, "UMTimer-Scheduler-Global");
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY + 1);
        return t;
    });
	private ScheduledFuture<?> task;

	// Start der 1-Sekunden-Loop
	public final synchronized void start() {
		// Calling start() while the task is still running does nothing.
		if (isRunning()) return;

		long freq = getInterval();

		// Scheduler-Task anmelden
		// Der Scheduler ruft "this" (also run()) auf einem freien Worker-Thread auf.
		lastTick = 0; // Reset für Jitter-Messung
		// An initial delay of 0 fires the first tick at once. At a fixed rate, a late tick is
		// followed by catch-up runs instead of shifting the schedule.
		task = scheduler.scheduleAtFixedRate(this, 0, freq, TimeUnit.MILLISECONDS);
	}

	public final void removeListener(final UMClockRefresher timerlistener) {
		getSupport().removeListener(timerlistener);
	}

	/**
	 * Ends the ticks; a later start() schedules them again.
	 */
	public final synchronized void stop() {
		if (task != null) {
			task.cancel(false);
			task = null;
		}
	}

	private synchronized boolean isRunning()
	{	
		// A cancelled or failed task counts as stopped, so start() can schedule a new one.
		if (task == null || task.isDone())
			return false;
		else
			return true;
	}

	private static final Logger logger = Logger.getLogger( UMTimer.class.getName() );
}
