/*
 * Runs jobs on background workers that take them from a shared LinkedList. Enqueuers add to queue
 * under its lock and call notify, and subclasses supply processJob. A job stays in the list while
 * it is processed.
 */
package com.solvato.cover;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class JobQueue<T> {

	protected ExecutorService workers;

	protected Logger logger = Logger.getLogger(getClass().getName());

	protected LinkedList<T> queue = new LinkedList<T>();
	protected boolean stopped = false;

	public JobQueue() {

		// create executor
		int nrCPUs = Runtime.getRuntime().availableProcessors();
		// reduce call tasks on one CPU
		nrCPUs = Math.min(1, Math.max(nrCPUs / 4, 1));
		workers = Executors.newFixedThreadPool(nrCPUs);

		// create workers and pass them to an executor service (thread pool)
		for (int i = 0; i < nrCPUs; i++) {
			Thread t = new Thread() {
				@Override
				public void run() {
					while (!stopped) {
						T job = null;
						synchronized (queue) {
							if (queue.isEmpty())
								try {
									queue.wait();
								} catch (InterruptedException e) {
									logger.log(Level.WARNING, "", e);
								}
							// retrieve job, but don't remove.
							job = queue.peek();
						}
						if (job != null) {
							processJob(job);

							synchronized (queue) {
								queue.remove(job);
							}
						}
					}
				};
			};

			workers.execute(t);
		}
	}

	protected abstract void processJob(T job);
}
