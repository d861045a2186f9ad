/*
 * Gives static access to skin images through three stores: a replaceable ImageLoader used by the
 * load methods, an in-memory map shared through ImageMemoryCache and keyed by a URL's external
 * form, and a directory of PNG files on disk. getCacheFilePath builds a size-specific file name
 * for a source image, saveImage writes a PNG to that path, and getCachedImage reads it back by
 * matching the same absolute path. The directory and the loader are static, so replacing either
 * affects every later call.
 */
package com.solvato.ui.skinning;

import com.solvato.main.view.skinning.UMSkinCache;
import com.solvato.ui.skinning.imageloader.DefaultImageLoader;
import com.solvato.ui.skinning.imageloader.ImageLoader;
import com.solvato.ui.skinning.imageloader.ImageMemoryCache;
import com.solvato.util.HC_Persistence;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * A cache containing all loaded skin files.
 */

// ucd: remove public
public class SkinningCacheManager {

    /** Logger. */
    private static Logger logger = Logger.getLogger(SkinningCacheManager.class.getName());

    /** Path to the cache directory. */
    private static String cacheDirectory = "data/cache/skins";

    /** Image loader used by the static load methods. */
    private static ImageLoader imageLoader = new DefaultImageLoader();

    /**
     * Sets the image loader used by the static load methods.
     * @param cache New Cache
     */
    public static void setImageCache(final UMSkinCache cache) {
        // From now on every load method goes through the given cache instead of the default
        // loader.
        imageLoader = cache;
    }

    public static BufferedImage getCachedImage(final String imageID) {
        final File cacheDir = getCacheDirectory();
        BufferedImage icon = null;
        // The ID must be an absolute path, as produced by getCacheFilePath, since it is compared
        // for exact equality with each file's absolute path; if no file matches, null is returned.
        for (final File img : cacheDir.listFiles()) {
            if (img.getAbsolutePath().equals(imageID)) {
                try {
                    // Uses the ImageLoader class in com.solvato.ui, not the interface of the same
                    // name imported here; a malformed URL is logged and icon stays null.
                    icon = com.solvato.ui.ImageLoader.loadCachedImage(img.toURL());
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
                break;
            }
        }
        return icon;
    }

    private static File getCacheDirectory() {
        final File dir = new File(cacheDirectory);
        if (!dir.exists()) {
            // The directory is resolved and created anew on every call, so a path set through
            // setCacheDirectory applies to the next lookup.
            dir.mkdirs();
        }
        return dir;
    }

    public static void setCacheDirectory(final String cacheDir) {
        cacheDirectory = cacheDir;
    }

    /**
     * Return the cached version of the URL image in memory.
     * @param url Path to the image
     * @return The cached image, or <code>null</code> if none
     */
    public static BufferedImage getMemoryImage(URL url) {
        final String imageID = toImageId(url);
        final HashMap<String, BufferedImage> imagesMap = ImageMemoryCache.getInstance().images;
        // A null URL yields null without touching the map.
        return imageID == null ? null : imagesMap.get(imageID);
    }

    /** Path to image, which is used as an ID. */
    private static String toImageId(final URL path) {
        return path == null ? null : path.toExternalForm();
    }

    /** Store the given image in cache. */
    public static boolean putMemoryImage(final URL imageURL, final BufferedImage img) {
        final String imageID = toImageId(imageURL);
        // A null URL stores the image under a null key, which HashMap allows, and the method
        // returns true in every case.
        ImageMemoryCache.getInstance().images.put(imageID, img);
        return true;
    }

    /**
     * Gets the path for the cached PNG image for the specified source and size.
     * @param path Path of the source the image
     * @param dim Image size
     * @return Path to the cached image
     */
    public static String getCacheFilePath(final URL path, final Dimension dim) {
        if (path == null || dim == null) {
            return null;
        }

        final File cacheDir = getCacheDirectory();
        // Only the file name of the URL's path is used, so for a source ending in skin/button.svg
        // at 120 by 40, and if getExtension returns svg, the result is 120_40_button.png inside
        // the cache directory; same-named sources in different folders map to the same file.
        final File sourceFile = new File(path.getFile());
        String name = sourceFile.getName();

        name = dim.width + "_" + dim.height + "_" + name;
        final String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");
        final File cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + name);

        return cacheFile.getAbsolutePath();
    }

    /** Saves the image as PNG to the given path. */
    public static boolean saveImage(final String imageID, final BufferedImage img) {
        // Write failures are logged and reported as false rather than thrown.
        boolean succ = false;
        try {
            ImageIO.write(img, "png", new File(imageID));
            succ = true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        return succ;
    }

    /**
     * All three load methods delegate to whichever loader is installed at the time of the call.
     */
    public static BufferedImage loadBufferedImage(final URL url) {
        final ImageLoader loader = imageLoader;
        return loader.loadBufferedImage(url);
    }

    public static Image loadImage(final URL url) {
        return imageLoader.loadImage(url);
    }

    public static ImageIcon loadImageIcon(final URL url) {
        return imageLoader.loadImageIcon(url);
    }

}
