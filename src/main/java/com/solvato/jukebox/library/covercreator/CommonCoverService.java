package com.solvato.jukebox.library.covercreator;

import com.solvato.jukebox.main.controller.JukeboxManager;
import com.solvato.files.cache.FileCache;

import javafx.scene.image.Image;

/**
 * Shared state for the cover services: one disk cache and one lazily loaded default cover.
 */
public abstract class CommonCoverService<T> extends CommonService<T> {

	private static Image defaultCover = null;

	/**
	 * The cover cache stores generated covers in a directory to prevent
	 * recalculation of the covers.<br>
	 * <br>
	 * Group cover files saved in the cache look like fag-XXXX.png.
	 */
	public static FileCache coverCache = null;

	private static final boolean CLEAR_CACHE_ON_STARTUP = false;

	static {
		// Runs once, when this class or a subclass is first used. The cache is limited to 1000
		// files.
		coverCache = new FileCache(JukeboxManager.getInstance().getCoverCacheDirectory());
		coverCache.maxFiles = 1000;
	}

	/**
	 * Loaded on first call, then the same Image is returned every time.
	 */
	public static Image getDefaultCover() {
		if (defaultCover == null) {
			defaultCover = new Image(CommonCoverService.class.getResource("/com/solvato/jukebox/res/style/pics/default-cover-256x256.png").toExternalForm());
		}
		return defaultCover;
	}

}
