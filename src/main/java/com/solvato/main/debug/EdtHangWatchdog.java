package com.solvato.main.debug;

import java.awt.EventQueue;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Erkennt haengende Swing-EDT und schreibt einen vollstaendigen Thread-Dump ins Log.
 *
 * <p>Ping-Prinzip: postet periodisch ein Runnable ans EDT und misst, wie lange das EDT
 * braucht, um es abzuarbeiten. Ueberschreitet das den Schwellwert, wird ein Thread-Dump
 * nach {@code logger.warning} geschickt.</p>
 *
 * <p>Der Watchdog-Thread faengt {@link Throwable} ab: ein Fehler in der Diagnose darf den
 * Mess-Thread nicht beenden.</p>
 */
public final class EdtHangWatchdog {

	private static final Logger logger = Logger.getLogger(EdtHangWatchdog.class.getName());

	static final long DEFAULT_CHECK_INTERVAL_MS = 1000L;
	/** Erste Stufe: Dump nach 5 s Haenger. */
	static final long DEFAULT_HANG_THRESHOLD_MS = 5000L;
	/** Zweite Stufe: Bestaetigungs-Dump nach insgesamt 30 s Haenger. */
	static final long DEFAULT_SECOND_DUMP_MS = 30000L;
	/** Obergrenze, falls der EDT nie wieder freikommt. */
	static final int MAX_DUMPS_PER_SESSION = 4;

	/**
	 * Frame limits per thread in a dump. The EDT gets the deep stack; all other threads are cut
	 * short so the log stays readable.
	 */
	static final int EDT_MAX_FRAMES = 120;
	static final int OTHER_MAX_FRAMES = 25;

	private static EdtHangWatchdog instance = null;

	private final Consumer<Runnable> edtPoster;
	private final LongSupplier clock;
	private final Supplier<String> dumpSupplier;
	private final Consumer<String> reportSink;
	private final long checkIntervalMs;
	private final long hangThresholdMs;
	private final long secondDumpMs;

	/**
	 * Guards pingPostedAt, dumpsThisHang and dumpsThisSession. Both the watchdog thread and the
	 * EDT take this lock.
	 */
	private final Object stateLock = new Object();
	/**
	 * -1 means no ping is pending. Otherwise it holds the clock time at which the current ping was
	 * posted.
	 */
	private long pingPostedAt = -1L;
	private int dumpsThisHang = 0;
	/**
	 * Never reset. After MAX_DUMPS_PER_SESSION dumps (two full hangs with both stages), no more
	 * dumps are written.
	 */
	private int dumpsThisSession = 0;

	private Thread thread;

	public synchronized static EdtHangWatchdog getInstance() {
		if (null == instance) {
			// Production wiring. The package-private constructor lets tests inject the poster,
			// clock, dump source and sink.
			instance = new EdtHangWatchdog(EventQueue::invokeLater, System::currentTimeMillis, EdtHangWatchdog::createThreadDump,
					logger::warning, DEFAULT_CHECK_INTERVAL_MS, DEFAULT_HANG_THRESHOLD_MS, DEFAULT_SECOND_DUMP_MS);
		}
		return instance;
	}

	EdtHangWatchdog(Consumer<Runnable> edtPoster, LongSupplier clock, Supplier<String> dumpSupplier,
			Consumer<String> reportSink, long checkIntervalMs, long hangThresholdMs, long secondDumpMs) {
		this.edtPoster = edtPoster;
		this.clock = clock;
		this.dumpSupplier = dumpSupplier;
		this.reportSink = reportSink;
		this.checkIntervalMs = checkIntervalMs;
		this.hangThresholdMs = hangThresholdMs;
		this.secondDumpMs = secondDumpMs;
	}

	/**
	 * Startet den Watchdog-Thread (Idempotent).
	 */
	public final synchronized void start() {
		if (null != thread) {
			return;
		}
		thread = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					tick();
					Thread.sleep(checkIntervalMs);
				} catch (final InterruptedException ie) {
					// Restoring the flag ends the loop through its condition. Any other Throwable
					// is logged and the loop goes on.
					Thread.currentThread().interrupt();
				} catch (final Throwable t) {
					// Diagnose darf niemals selbst sterben.
					logger.log(Level.FINE, "EDT-Watchdog tick failed", t);
				}
			}
		}, "UM-EDT-Hang-Watchdog");
		// Daemon, so it never keeps the JVM alive. Maximum priority, so checks still run on a busy
		// machine.
		thread.setDaemon(true);
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Ein Messschritt: legt einen neuen Ping an oder prueft, ob ein Dump faellig ist.
	 *
	 * <p>Zwei Stufen: erster Dump bei {@code hangThresholdMs}, Bestaetigungs-Dump bei
	 * {@code secondDumpMs}.</p>
	 */
	final void tick() {
		String report = null;
		synchronized (stateLock) {
			final long now = clock.getAsLong();
			// Only one ping is in flight at a time; a new one is posted only after the EDT has run
			// the previous one. Example: ping at t=1000 and the EDT blocks. At t=6000 waiting is
			// 5000, so dump 1 is written. At t=31000 dump 2 is written, then nothing more until
			// the EDT is free.
			if (pingPostedAt < 0) {
				final long postedAt = now;
				pingPostedAt = postedAt;
				// postedAt is captured so the callback can tell whether it still belongs to the
				// current ping.
				edtPoster.accept(() -> onPingProcessed(postedAt));
				return;
			}

			final long waiting = now - pingPostedAt;
			final boolean firstDumpDue = 0 == dumpsThisHang && waiting >= hangThresholdMs;
			final boolean secondDumpDue = 1 == dumpsThisHang && waiting >= secondDumpMs;
			if ((firstDumpDue || secondDumpDue) && dumpsThisSession < MAX_DUMPS_PER_SESSION) {
				dumpsThisHang++;
				dumpsThisSession++;
				report = "EDT haengt seit " + waiting + " ms - Thread-Dump "
						+ dumpsThisHang + " (#556)\n" + dumpSupplier.get();
			}
		}
		// Handed to the sink outside the lock, so a slow logger does not hold up the EDT in
		// onPingProcessed.
		if (null != report) {
			reportSink.accept(report);
		}
	}

	/**
	 * Wird VOM EDT selbst ausgefuehrt: meldet das Ende eines bereits gemeldeten Haengers
	 * und gibt den Ping frei.
	 */
	private void onPingProcessed(final long postedAt) {
		String report = null;
		synchronized (stateLock) {
			if (pingPostedAt != postedAt) {
				return; // veralteter Ping
			}
			// Recovery is reported only if this hang produced a dump; short delays stay silent.
			if (dumpsThisHang > 0) {
				report = "EDT wieder frei nach " + (clock.getAsLong() - postedAt) + " ms (#556)";
			}
			// Clearing the ping lets the next tick post a fresh one. A new hang starts again at
			// stage one, while the session count is kept.
			pingPostedAt = -1L;
			dumpsThisHang = 0;
		}
		if (null != report) {
			reportSink.accept(report);
		}
	}

	/**
	 * Baut den Dump: bei Sperr-Deadlock explizit gemeldet, dann EDT zuerst und die uebrigen Threads.
	 */
	static String createThreadDump() {
		final ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		// Monitor and synchronizer details are requested only where the JVM supports them.
		final ThreadInfo[] infos = mx.dumpAllThreads(mx.isObjectMonitorUsageSupported(), mx.isSynchronizerUsageSupported());
		final List<ThreadInfo> sorted = new ArrayList<>(List.of(infos));
		// The key is false for the EDT, so it sorts first (false before true). All other threads
		// follow by name.
		sorted.sort(Comparator.comparing((final ThreadInfo ti) -> !isEdt(ti))
				.thenComparing(ThreadInfo::getThreadName));

		final StringBuilder sb = new StringBuilder();
		sb.append("=== THREAD DUMP (").append(sorted.size()).append(" Threads) ===\n");

		// findDeadlockedThreads also covers ownable synchronizers; otherwise only monitor
		// deadlocks are detected. Null means no deadlock.
		final long[] deadlocked = mx.isSynchronizerUsageSupported() ? mx.findDeadlockedThreads() : mx.findMonitorDeadlockedThreads();
		if (null != deadlocked && deadlocked.length > 0) {
			sb.append("DEADLOCK zwischen Thread-IDs:");
			for (final long id : deadlocked) {
				sb.append(' ').append(id);
			}
			sb.append('\n');
		}

		for (final ThreadInfo ti : sorted) {
			appendThread(sb, ti, isEdt(ti) ? EDT_MAX_FRAMES : OTHER_MAX_FRAMES);
		}
		sb.append("=== END THREAD DUMP ===");
		return sb.toString();
	}

	private static boolean isEdt(final ThreadInfo info) {
		// Detected by name prefix only; a thread named otherwise is treated like any other thread.
		return info.getThreadName().startsWith("AWT-EventQueue");
	}

	static void appendThread(final StringBuilder sb, final ThreadInfo info, final int maxFrames) {
		sb.append('"').append(info.getThreadName()).append("\" id=").append(info.getThreadId())
				.append(info.isDaemon() ? " daemon" : "").append(" state=").append(info.getThreadState());
		if (info.isInNative()) {
			sb.append(" (native)");
		}
		if (null != info.getLockName()) {
			sb.append(" wartet auf ").append(info.getLockName());
		}
		if (null != info.getLockOwnerName()) {
			sb.append(" gehalten von \"").append(info.getLockOwnerName()).append("\" id=").append(info.getLockOwnerId());
		}
		sb.append('\n');

		final StackTraceElement[] stack = info.getStackTrace();
		final MonitorInfo[] monitors = info.getLockedMonitors();
		// Example: a 200-frame stack with maxFrames 25 prints 25 frames and "... 175 weitere".
		final int frames = Math.min(stack.length, maxFrames);
		for (int i = 0; i < frames; i++) {
			sb.append("    at ").append(stack[i]).append('\n');
			for (final MonitorInfo monitor : monitors) {
				// Each held monitor is printed under the frame at which it was locked.
				if (monitor.getLockedStackDepth() == i) {
					sb.append("      - haelt ").append(monitor).append('\n');
				}
			}
		}
		if (stack.length > frames) {
			sb.append("    ... ").append(stack.length - frames).append(" weitere\n");
		}
		for (final LockInfo lock : info.getLockedSynchronizers()) {
			sb.append("    - haelt Sperre ").append(lock).append('\n');
		}
	}
}
