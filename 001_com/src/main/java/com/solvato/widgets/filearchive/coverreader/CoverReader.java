package com.solvato.widgets.filearchive.coverreader;

import com.solvato.cache.CacheRegistry;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * Loads cover images on background workers and caches them by each file's cache key, so getCover
 * never waits for a picture to load.
 */
public class CoverReader {
	public static CoverReader instance;

	// threadpool
	private ExecutorService executor;

	// cache
	private Cache coverCache;

	private CoverReaderListener listener;

	// pending files
	private Queue<UMFileArchiveFile> pendingFiles = new LinkedList<UMFileArchiveFile>();

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private boolean stopped = false;

	/**
	 * You can use this method to get the cover of a file. It looks if it is
	 * already cached and if not it schedules the file to be loaded.
	 *
	 * @param faf
	 *            file to load the cover from
	 * @return the cached cover, or null if it is not cached yet
	 */
	public BufferedImage getCover(UMFileArchiveFile faf) {
		// first load from cache
		Element imageEl = coverCache.get(faf.getCacheKey());

		// Every cache miss enqueues the file, so a cover requested several times before it loads
		// can be queued several times.
		if (imageEl == null) { // if not cached
			enqueue(faf);

			// return null
			return null;
		}

		// return cached cover-image
		BufferedImage image = (BufferedImage) imageEl.getObjectValue();

		return image;
	}

	public CoverReader() {
		// cache
		coverCache = CacheRegistry.getInstance().getCoverCache();

		// One worker per available processor, and at least one.
		int nrCPUs = Runtime.getRuntime().availableProcessors() - 0;
		nrCPUs = Math.max(nrCPUs, 1);

		executor = Executors.newFixedThreadPool(nrCPUs);

		// The Thread objects serve only as Runnables for the pool and are never started on their
		// own; each one loops until stopped.
		for (int i = 0; i < nrCPUs; i++) {
			Thread t = new Thread() {
				@Override
				public void run() {
					while (!stopped) {
						UMFileArchiveFile faf = null;
						synchronized (pendingFiles) {
							// The worker waits only while the queue is empty, and poll can still
							// return null after a wakeup, hence the null check below.
							if (pendingFiles.isEmpty()) {
								try {
									pendingFiles.wait();
								} catch (InterruptedException e) {
									logger.log(Level.WARNING, "", e);
								}
							}

                            // get new pending file
                            faf = pendingFiles.poll();
						}

                        // load cover image
                        if (faf != null) {
                            // The picture is read outside the lock, so enqueue and the other
                            // workers are not held up while a file loads.
                            coverCache.put(new Element(faf.getCacheKey(), faf.getPicture()));

                            // notify listener
                            notifyListener(faf);
                        }
					}
				}
			};

			executor.execute(t);
		}
	}

	/**
	 * Runs on a worker thread, not on the Swing event thread.
	 */
	private void notifyListener(UMFileArchiveFile faf) {
		if (listener != null)
			listener.onCoverLoaded(faf);
	}

	public void setListener(CoverReaderListener listener) {
		this.listener = listener;
	}

	public void enqueue(UMFileArchiveFile faf) {
		synchronized (pendingFiles) {
			pendingFiles.offer(faf);
			pendingFiles.notify();
		}
	}

	public static interface CoverReaderListener {
		public void onCoverLoaded(UMFileArchiveFile faf);
	}

	/**
	 * Workers see the flag only between files; a worker waiting on an empty queue keeps waiting
	 * until something is enqueued.
	 */
	public void stop() {
		this.stopped = true;
	}
}
