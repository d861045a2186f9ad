/*
 * Runs queued jobs on a background worker: callers add jobs to the shared queue under its lock and
 * notify, and the worker services the head job through doService, removing it only afterwards.
 */
package com.solvato.jukebox.library.covercreator;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommonService<T> {

	protected ExecutorService pool;

	protected Logger logger = Logger.getLogger(getClass().getName());

	protected LinkedList<T> queue = new LinkedList<T>();

	protected boolean shutdown = false;

	public CommonService() {
		int nrCPUs = Runtime.getRuntime().availableProcessors();
		nrCPUs = Math.max(nrCPUs, 1);
		// always at least one worker thread, otherwise the pool cannot be created
		nrCPUs = Math.max(1, Math.min(1, nrCPUs / 4));
		// min(1, ...) caps the count, so exactly one worker runs: with 8 CPUs, 8 / 4 = 2, min
		// gives 1, max keeps 1.
		pool = Executors.newFixedThreadPool(nrCPUs);
		for (int i = 0; i < nrCPUs; i++) {
			Thread t = new Thread() {

				@Override
				public void run() {
					while (!shutdown) {
						T job = null;
						synchronized (queue) {
							if (queue.isEmpty()) {
								try {
									queue.wait();
								} catch (InterruptedException e) {
									logger.log(Level.WARNING, "", e);
								}
							}
							// peek leaves the job queued while it runs, so queue.contains still
							// finds it; after an interrupted wait the queue may be empty and job
							// stays null.
							job = queue.peek();
						}

						if (job != null) {
							doService(job);

							synchronized (queue) {
								queue.remove(job);
							}
						}
					}
				}

			};
			pool.execute(t);
		}
	}

	protected abstract void doService(T job);

}
