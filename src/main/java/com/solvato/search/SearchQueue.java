package com.solvato.search;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static queue to collect all file actions and process the changes in real
 * time multicore
 */
public final class SearchQueue {
	// the queue
	public Queue<SearchJob> queue = new LinkedList();
	private static SearchQueue instance;
	Logger logger = Logger.getLogger(this.getClass().getName());
	boolean stopRequested = false;
	// while paused, submitted jobs wait in the queue
	private boolean paused = false;
	private ExecutorService executor;
	
	public static SearchQueue getInstance() {
		if(instance == null) {
			instance = new SearchQueue();
		}
		return instance;
	}
	
	private SearchQueue() {
		// instance the executor for multicore processing
		int nrCPUs = Math.max(Runtime.getRuntime().availableProcessors(), 1);
		
		logger.info(String.format("Using %d cores for lucene search", nrCPUs)) ;
		
		executor = Executors.newFixedThreadPool(nrCPUs);
		
		// startup all threads
		for(int i = 0; i < nrCPUs; i++) {
			
			// These Thread objects are never started; the pool runs each one's run() as a task, so
			// every pool thread is taken by one endless worker loop.
			Thread t = new Thread() { 
				@Override
				public void run() {
					// worker loop, runs forever
					while(true) {
							SearchJob job = null;
							// synchronized access to the queue!
							synchronized(queue) {
								// wait until a job is submitted
								while(queue.isEmpty() || paused) {
									try {
										queue.wait();
									} catch (InterruptedException e) {
										logger.log(Level.WARNING, "", e);
									}
								}
								
								
								job = queue.poll();	
							}
							
							if(job != null) {
								SearchQueue.processJob(job);
							}
						}
					}

			};
			
			executor.execute(t);
		}
	}

	/**
	 * Actions other than the three job codes are ignored.
	 */
	public static void processJob(com.solvato.search.SearchJob job) {
		if(job.action == SearchQueue.JOB_ADD) {
			LuceneIndex index = LuceneIndex.getInstance();
			index.addFile(job.file, false);
			
			return;
		}
		
		// An update is delete plus add, both deferred so one timed commit covers the pair.
		if(job.action == SearchQueue.JOB_UPDATE) {
			LuceneIndex index = LuceneIndex.getInstance();
			// use delete without commit
			index.deleteFile(job.file, false);
			index.addFile(job.file, false);	
			
			return;
		}
		
		if(job.action == SearchQueue.JOB_REMOVE) {
			LuceneIndex.getInstance().removeFile(job.file);
		}
	}

	/** 
	 * Submit a job to the static vm queue
	 * notify the executor so the endless running threads wake up
	 * @param job
	 */
	public final void pause() {
		synchronized(queue) {
			paused = true;
		}
	}

	public final void resume() {
		synchronized(queue) {
			paused = false;
			queue.notifyAll();
		}
	}

	public final void submit(SearchJob job) {
		synchronized(queue) {
			queue.offer(job);
			// Wakes one waiting worker per submitted job.
			queue.notify();	
		}	
	}
	
	// job actions
	static public final byte JOB_ADD = 0;
	static public final byte JOB_UPDATE = 1;
	static public final byte JOB_REMOVE = 2;
}
