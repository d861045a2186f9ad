package com.solvato.main.debug;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

/**
 * log() only enqueues. A separate consumer thread passes the entries to the logger at WARNING
 * level.
 */
public class SystemErrLogQueueHandler {

	private final Logger logger = Logger.getLogger(this.getClass().getName());
	private final BlockingQueue<String> logQueue = new LinkedBlockingQueue<>();

	/**
	 * Konstruktor
	 * 
	 */
	public SystemErrLogQueueHandler() {
		startLogProcessingThread();
	}

	public void log(String message) {
		try {
			// The queue is unbounded, so put() does not wait for capacity. If interrupted, the
			// message is dropped and the flag is kept.
			logQueue.put(message); // Nachricht zur Warteschlange hinzufügen
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Erzeugt und startet den Verarbeitungs-Thread.
	 */
	private void startLogProcessingThread() {
		// The loop ends only on interruption.
		Thread logProcessingThread = new Thread(() -> {
			while (true) {
				try {
					// Nachricht aus der Warteschlange holen und loggen
					String logEntry = logQueue.take();
					logger.warning(logEntry); // Logge die Nachricht
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break; // Beende den Thread bei Unterbrechung
				}
			}
		});
		// Daemon, so a thread waiting in take() does not stop the JVM from exiting.
		logProcessingThread.setDaemon(true);
		logProcessingThread.start();
	}
}
