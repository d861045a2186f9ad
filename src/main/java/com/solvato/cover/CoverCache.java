package com.solvato.cover;

import java.util.ArrayList;
import java.util.logging.Level;

import javafx.scene.image.Image;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import com.solvato.id3.Track;
import com.solvato.app.base.ImageLoader;

/**
 * In-memory cache of track covers, at most 30, keyed by guid hash. Misses are queued and loaded by
 * the JobQueue worker.
 */
public class CoverCache extends CoverLoader<Track> {

	private static final String coverFileNameFormat = "faf-%s.png";

	private static final int maxEntries = 30;

	public static CoverCache instance = null;

	private final Cache cache;

	private ArrayList<CoverCreatorListener> listeners = new ArrayList<CoverCreatorListener>();

	/**
	 * Singleton Constructor
	 */
	private CoverCache() {
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");
		CacheManager manager = CacheManager.create(getClass().getResource("/res/system/ehcache.xml"));
		cache = new Cache("CoverCache", maxEntries, false, false, 0, 0);
		manager.addCache(cache);
	}

	public static synchronized CoverCache getInstance() {
		if (instance == null)
			instance = new CoverCache();
		return instance;
	}

	/**
	 * Creates the cache key for the cover of the given track.
	 * 
	 * @param file
	 * @return String
	 */
	private static String coverFileName(Track file) {
		// Tracks whose guids share a hashCode share one key and one cover; a hash of 42 gives
		// "faf-42.png".
		return String.format(coverFileNameFormat, file.getGuid().hashCode());
	}

	@Override
	protected void processJob(Track track) {

		String filename = coverFileName(track);

		try {
			Image img = ImageLoader.loadAlbumArt(track);
			// A null image is cached as well; getCover answers it with the default cover.
			cache.put(new Element(filename, img));
			notifyListeners(track);
		} catch (Throwable throwable) {
			logger.log(Level.WARNING, "", throwable);
		}

	}

	/**
	 * Adds the specified listener.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addListener(CoverCreatorListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes the specified listener.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeListener(CoverCreatorListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Notifys the listeners.
	 * 
	 * @param track
	 */
	public void notifyListeners(Track track) {
		for (CoverCreatorListener listener : listeners) {
			// Runs on the worker thread that processed the job, not the JavaFX thread.
			listener.onCoverCreated(track);
		}
	}

	public Image getCover(Track track) {
		String fileName = coverFileName(track);
		// Returns null while a cover is pending, and when the key is listed but get returns no
		// element. Only a miss queues the track at the head.
		if (cache.isKeyInCache(fileName)) {
			Element coverCacheElement = cache.get(fileName);
			if (coverCacheElement != null) {
				Image image = (Image) coverCacheElement.getObjectValue();
				if (image != null) {
					if (image.getException() != null) {
					}
					return image;
				} else {
					return CoverLoader.getDefaultCover();
				}
			}
		} else {
			// add to loader queue
			synchronized (queue) {
				// only add if not already in queue
				// and add to the top due to only the visible items should be loaded
				if (queue.contains(track)) {
					queue.remove(track);
				}
				queue.addFirst(track);
				queue.notify();
			}
		}

		return null;
	}

}
