/*
 * Supplies application-wide defaults: a lazily created shared instance, a fixed default window
 * size and a relative cache directory that is created on first request.
 */
package com.solvato.ui;

import java.awt.Dimension;
import java.io.File;

/**
 * Provides the App defaults.
 */

// NO_UCD (use private)
public final class AppDefaults {

    /** Singleton Instance. */
    private static AppDefaults instance;

    /** Gets the sole instance of AppDefaults. */
    public static synchronized AppDefaults getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new AppDefaults();
        }
        return instance;
    }

    /* *********************************************************
     * Default Methods
     * *********************************************************/

    /** Default size of the application window. */
    public static Dimension getDefaultSize() {
        return new Dimension(1024, 768);
    }

    /**
     * Path to the cache directory; created if missing.
     * @return - the cache directory.
     */
    public static File getCacheDirectory() {
        final File dir = new File("data/cache");
        // The path resolves against the working directory, and the result of mkdirs is ignored, so
        // the returned File is handed back either way.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

}
