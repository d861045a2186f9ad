/*
 * Shared base for the cover loaders: the job queue comes from JobQueue, while the disk file cache
 * and the default cover are static, so every subclass instance uses the same ones.
 */
package com.solvato.cover;

import com.solvato.jukebox.JukeboxManager;
import com.solvato.cache.FileCache;

import javafx.scene.image.Image;

public abstract class CoverLoader<T> extends JobQueue<T> {

	private static Image defaultCover;

	public static FileCache fileCache = null;

	static {

		fileCache = new FileCache(JukeboxManager.getInstance().getCacheDir());
		fileCache.setMaxCacheSize(1000);
	}

	public static Image getDefaultCover() {
		// Loaded on the first call, then reused.
		if (defaultCover == null)
			defaultCover = new Image(CoverLoader.class
					.getResource("/com/solvato/jukebox/res/style/pics/default-cover-256x256.png").toExternalForm());
		return defaultCover;
	}

	private static final boolean enableLogging = false;

}
