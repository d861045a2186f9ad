package com.solvato.main.debug;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

/**
 * Same scheme as the System.err variant, but entries are logged at INFO level.
 */
public class SystemOutLogQueueHandler {

	private final Logger logger = Logger.getLogger(this.getClass().getName());
	private final BlockingQueue<String> logQueue = new LinkedBlockingQueue<>();

	/**
	 * Konstruktor
	 * 
	 */
	public SystemOutLogQueueHandler() {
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

	private void startLogProcessingThread() {
		Thread logProcessingThread = new Thread(() -> {
			while (true) {
				try {
					// Nachricht aus der Warteschlange holen und loggen
					String logEntry = logQueue.take();
					logger.info(logEntry); // Log die Nachricht
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break; // Beende den Thread bei Unterbrechung
				}
			}
		});
		// Daemon, so a thread waiting in take() does not stop the JVM from exiting.
		logProcessingThread.setDaemon(true); // Setze den Thread als Daemon-Thread
		logProcessingThread.start();
	}
}
