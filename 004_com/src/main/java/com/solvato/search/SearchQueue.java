/*
 * Keeps a first-in, first-out queue of index jobs and hands each one to SearchIndex to add, update
 * or remove a file. Jobs run either on a fixed pool of worker loops, one per available processor,
 * or on the caller's thread through processPendingJobs. Producers call enqueue, which wakes one
 * waiting worker. The worker loops, enqueue and pollPending all reach the queue under the jobQueue
 * monitor.
 */
package com.solvato.search;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SearchQueue {

	private static SearchQueue instance;
	private Queue<SearchJob> jobQueue = new LinkedList<>();
	private Logger logger = Logger.getLogger(getClass().getName());
	private ExecutorService executor;
	private SearchListener listener;
	private boolean stopped = false;

	/**
	 * Creates the singleton on first call, and the worker pool starts at that moment.
	 */
	public static SearchQueue getInstance() {
		if (instance == null) {
			instance = new SearchQueue();
		}
		return instance;
	}

	private SearchQueue() {
		int nrCPUs = Runtime.getRuntime().availableProcessors() - 0;
		// Keeps at least one worker; with 4 processors this makes a 4-thread pool running 4 loops,
		// and each loop holds its pool thread for as long as it runs.
		nrCPUs = Math.max(nrCPUs, 1);
		logger.info(String.format("Using %d cores for lucene search", nrCPUs));
		executor = Executors.newFixedThreadPool(nrCPUs);		
		for (int i = 0; i < nrCPUs; i++) {
			// The Thread object serves only as a Runnable, so run executes on a pool thread.
			Thread t = new Thread() {
				@Override
				public void run() {
					// stopped is read once per pass, so it takes effect only after the current
					// wait or job finishes.
					while (!stopped) {
						SearchJob job = null;
						synchronized (jobQueue) {
							if (jobQueue.isEmpty()) {
								try {
									jobQueue.wait();
								} catch (InterruptedException e) {
									logger.log(Level.WARNING,  "", e);
								}
							}
							// If wait returns while the queue is still empty, poll yields null and
							// the loop simply goes round again.
							job = jobQueue.poll();					
						}
						// Dispatch happens outside the lock, so indexing does not block enqueue or
						// the other workers.
						if (job != null) {
							dispatchJob(job);
						}
					}
				}
			};
			executor.execute(t);
		}
	}

	// job type: 0 = add, 1 = update, 2 = remove
	private void dispatchJob(SearchJob job) {
		if (job.type == 0) {
			SearchIndex.getInstance().addToIndex(job.file);
		} else if (job.type == 1) {
			SearchIndex.getInstance().updateInIndex(job.file);
		} else if (job.type == 2) {
			SearchIndex.getInstance().removeFromIndex(job.file);
		} 
	}

	/**
	 * Drains the queue on the caller's thread; workers may take jobs at the same time, so each job
	 * runs once, though not always here.
	 */
	public void processPendingJobs() {
		SearchJob job = null;
		while ((job = pollPending()) != null) {
			dispatchJob(job);
		}
	}

	private SearchJob pollPending() {
		synchronized (jobQueue) {
			return jobQueue.poll();
		}
	}

	private void notifyListener(SearchJob job) {
		if (listener != null) {
		}
	}


	public void setListener(SearchListener l) {
		listener = l;
	}

	public void enqueue(SearchJob job) {
		synchronized (jobQueue) {
			jobQueue.offer(job);
			// One notify per job wakes at most one waiting worker.
			jobQueue.notify();		
		}
	}

	public void stop() {
		stopped = true;
	}

	public void clearQueue() {
		jobQueue.clear();
	}

	public interface SearchListener {
		public void onResult(UMFileArchiveFile faf);
	}
}
