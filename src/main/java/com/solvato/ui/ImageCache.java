/*
 * Holds one process-wide map from string IDs to AWT images behind a lazily created instance.
 * Putting an existing ID replaces its image, and getImage returns null for an unknown ID. hasImage
 * tells a missing ID apart from one stored with a null image.
 */
package com.solvato.ui;

import java.awt.Image;
import java.util.HashMap;

/**
 * Image Cache.
 */

// ucd: remove public
public final class ImageCache {

    /** Singleton instance. */
    private static ImageCache instance;

    /** ID - Image. */
    private HashMap<String, Image> images = new HashMap<>();

    /** Gets the sole instance of ImageCache. */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Cannot be instantiated. */
    private ImageCache() { }

    /** Adds an image - indexed by a string ID. */
    public final void putImage(final String imageID, final Image img) {
        images.put(imageID, img);
    }

    /** Gets a cached image by its ID. */
    public final Image getImage(final String imageID) {
        return images.get(imageID);
    }

    /** Checks whether an image with the specified ID exists. */
    public final boolean hasImage(final String imageID) {
        return images.containsKey(imageID);
    }
}
