/*
 * Keeps one process-wide map of converted BufferedImages behind a lazily created instance. The map
 * is a public field that SkinningCacheManager reads and writes directly with URL-string keys, and
 * nothing here removes entries.
 */
package com.solvato.ui.skinning.imageloader;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * A memory cache for the forced caching of already converted images.
 */

// ucd: remove public
public final class ImageMemoryCache {

    /** Singleton instance. */
    private static ImageMemoryCache instance;

    /** Stores the in-memory images. */
    public HashMap<String, BufferedImage> images = new HashMap<>();

    /** Gets the sole instance of ImageMemoryCache. */
    public static ImageMemoryCache getInstance() {
        if (instance == null) {
            instance = new ImageMemoryCache();
        }
        return instance;
    }

    /** Cannot be instantiated. */
    private ImageMemoryCache() { }
}
