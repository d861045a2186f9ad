/*
 * Loads track covers in the background and keeps them in a 30-element in-memory ehcache keyed by
 * the track id's hash. getCover answers from that cache or queues the track at the front of the
 * work queue and returns null; doService then loads the cover through CoverUtils, stores it and
 * tells each registered listener.
 */
package com.solvato.jukebox.library.covercreator;

import com.solvato.id3.Track2;
import com.solvato.jukebox.util.CoverUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;

import javafx.scene.image.Image;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public class FileArchiveFileCoverService extends CommonCoverService<Track2> {

	private static final String CACHE_FILE_NAME_PATTERN = "faf-%s.png";

	private static final int CACHE_SIZE = 30;

	public static FileArchiveFileCoverService instance = null;

	/**
	 * the cover cache keeps the created track covers in memory to prevent
	 * recalculation of the covers in a "hot path"<br>
	 * <br>
	 * Keys in the cache look like faf-XXXX.png.
	 */
	private final Cache coverCache2;

	private ArrayList<CoverCreatedListener> coverCreatorServiceListeners = new ArrayList<CoverCreatedListener>();

	private FileArchiveFileCoverService() {
		System.setProperty("net.sf.ehcache.skipUpdateCheck", "true");

		final URL url = getClass().getResource("/res/system/ehcache.xml");
		final CacheManager manager = CacheManager.create(url);

		// Up to CACHE_SIZE (30) covers are held in memory, with no overflow to disk, so further
		// covers evict entries.
		coverCache2 = new Cache("CoverCache", CACHE_SIZE, false, false, 0, 0);
		manager.addCache(coverCache2);
	}

	public static synchronized FileArchiveFileCoverService getInstance() {
		if (instance == null) {
			instance = new FileArchiveFileCoverService();
		}
		return instance;
	}

	private static String createCacheFilename(final Track2 fileArchiveFile) {
		// An id whose hashCode is 42 gives "faf-42.png"; ids with equal hashes share one entry.
		return String.format(CACHE_FILE_NAME_PATTERN, fileArchiveFile.getId().hashCode());
	}

	@Override
	protected void doService(final Track2 fileArchiveFile) {
		String filename = createCacheFilename(fileArchiveFile);

		try {
			Image img = CoverUtils.getCover(fileArchiveFile);
			coverCache2.put(new Element(filename, img));
			fireCoverCreated(fileArchiveFile);
		} catch (Throwable e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void addCoverCreaterListener(final CoverCreatedListener fileArchiveFileItemCoverCreatorServiceListener) {
		coverCreatorServiceListeners.add(fileArchiveFileItemCoverCreatorServiceListener);
	}

	public void removeCreaterListener(final CoverCreatedListener listener) {
		coverCreatorServiceListeners.remove(listener);
	}

	public void fireCoverCreated(final Track2 fileArchiveFile) {
		for (CoverCreatedListener listener : coverCreatorServiceListeners) {
			listener.coverCreated(fileArchiveFile);
		}
	}

	public Image getCover(final Track2 fileArchiveFile) {
		String fileName = createCacheFilename(fileArchiveFile);
		// A cached null image yields the default cover; a key present whose element comes back
		// null falls through to return null without queueing.
		if (coverCache2.isKeyInCache(fileName)) {
			final Element coverCacheElement = coverCache2.get(fileName);
			if (coverCacheElement != null) {
				Image image = (Image) coverCacheElement.getObjectValue();
				if (image != null) {
					final Throwable exception = image.getException();
					return image;
				}
				return CommonCoverService.getDefaultCover();
			}
		} else {
			// Removing an equal queued track before addFirst moves it to the front rather than
			// queueing it twice, and notify wakes the waiting worker.
			synchronized (queue) {
				if (queue.contains(fileArchiveFile)) {
					queue.remove(fileArchiveFile);
				}
				queue.addFirst(fileArchiveFile);
				queue.notify();
			}
		}
		return null;
	}

}
