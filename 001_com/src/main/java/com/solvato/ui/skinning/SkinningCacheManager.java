/*
 * Static helpers over three image stores: a disk cache directory, the process-wide
 * MemoryImageCache, and a replaceable ImageSource that the load methods delegate to. Memory
 * entries for plain URLs are keyed by the URL's external form, while disk files and sized memory
 * entries use absolute paths inside the cache directory. Those paths are built from the URL's file
 * name with its extension text replaced by "png", plus an optional size or ratio prefix. Every
 * path helper calls getCacheDirectory, so the directory is created the first time any of them
 * runs.
 */
package com.solvato.ui.skinning;

import com.solvato.ui.ImageLoader;
import com.solvato.ui.skinning.cache.DefaultImageSource;
import com.solvato.ui.skinning.cache.ImageSource;
import com.solvato.ui.skinning.cache.MemoryImageCache;
import com.solvato.util.HC_Persistence;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * This class is responsible for handling image caches. <br/>
 * Images can be stored in filesystem, in memory or referenced by a certain identifier.
 */

public class SkinningCacheManager
{
    private static Logger logger = Logger
            .getLogger(SkinningCacheManager.class.getName());

    /**
     * Relative, so it resolves against the process working directory unless setCacheDirectory
     * replaces it.
     */
    private static String cacheDirectory = "data/cache/skins";

    /**
     * Static, so setCache swaps the source for every caller of loadImage, loadBufferedImage and
     * loadImageIcon.
     */
    private static ImageSource cache = new DefaultImageSource();

    public static ImageSource getCache()
    {
        return cache;
    }

    public static void setCache(ImageSource cache)
    {
        SkinningCacheManager.cache = cache;
    }

    /**
     * imageID must be the absolute path of a file directly inside the cache directory, because
     * each listed file's absolute path is compared to it. Returns null when no file matches or the
     * URL cannot be formed.
     */
    public static BufferedImage loadCachedImage(String imageID)
    {
        File cacheDir = getCacheDirectory();
        BufferedImage icon = null;

        File[] images = cacheDir.listFiles();
        String imgPathStr = null;
        URL imgURL = null;

        for (File img : images)
        {
            imgPathStr = img.getAbsolutePath();

            if (imgPathStr.equals(imageID))
            {
                imgURL = null;

                try
                {
                    imgURL = img.toURL();
                    icon = ImageLoader.readImage(imgURL);
                }
                catch (MalformedURLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }

                // Absolute paths are unique within one directory, so the first match is the only
                // one.
                break;
            }
        }

        return icon;
    }

    /**
     * Creates the directory, with any missing parents, when it does not exist yet.
     */
    public static File getCacheDirectory()
    {
        File dir = new File(cacheDirectory);

        if (!dir.exists())
        {
            dir.mkdirs();
        }

        return dir;
    }

    public static void setCacheDirectory(String cacheDir)
    {
        cacheDirectory = cacheDir;
    }

    public static BufferedImage getMemoryImage(String imageID)
    {
        BufferedImage img = MemoryImageCache.getInstance().getImage(imageID);
        return img;
    }

    public static BufferedImage getMemoryImageForUrl(URL url)
    {
        String imageID = urlToImageId(url);

        BufferedImage buff = MemoryImageCache.getInstance().getImage(imageID);
        return buff;
    }

    /**
     * The same conversion is used by putMemoryImageForUrl and getMemoryImageForUrl, so entries
     * stored by URL are found by an equal URL.
     */
    public static String urlToImageId(URL path)
    {
        if (path == null)
        {
            return null;
        }

        return path.toExternalForm();
    }

    public static String getCacheFilePath(URL path)
    {
        if (path == null)
        {
            return null;
        }

        File cacheDir = SkinningCacheManager.getCacheDirectory();

        // Only the last segment of the URL's file part is kept, so images with the same name from
        // different folders map to the same cache file.
        File origImgPath = new File(path.getFile());
        String name = origImgPath.getName();

        String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");

        File imgPathNew = new File(cacheDir.getAbsolutePath() + File.separator
                + name);
        return imgPathNew.getAbsolutePath();
    }

    /**
     * Obtains a sized image from the memory cache if available.
     * 
     * @param url
     *            the url of an image
     * @param dim
     *            the dimension of the resized image
     * @return a {@link BufferedImage} instance of the cached image, null if
     *         not found
     * @see #getSizedCacheFilePath(URL, Dimension)
     */
    public static BufferedImage getMemoryImageForSize(URL url, Dimension dim)
    {
        // The memory key here is the absolute sized file path, not the URL form, so the image must
        // have been stored with putMemoryImage under that same path.
        String imageID = getSizedCacheFilePath(url, dim);
        return MemoryImageCache.getInstance().getImage(imageID);
    }

    /**
     * This method returns the path of a cache file for the provided path and
     * dimension. The file may or may not exist on the file system. Note that the
     * file must be written to disk first if needed.
     * 
     * @return a string representing a file path, null if url or dimension was
     *         not provided.
     */
    public static String getSizedCacheFilePath(URL path, Dimension dim)
    {
        if (path == null || dim == null)
        {
            return null;
        }

        File cacheDir = SkinningCacheManager.getCacheDirectory();

        File origImgPath = new File(path.getFile());
        String name = origImgPath.getName();

        // For a 32x16 request on "icon.gif" the name becomes "32_16_icon.gif" before the extension
        // swap, giving each size its own file.
        name = dim.width + "_" + dim.height + "_" + name;

        String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");

        File imgPathNew = new File(cacheDir.getAbsolutePath() + File.separator
                + name);
        return imgPathNew.getAbsolutePath();
    }

    /**
     * imageID is used directly as the output file path. An IOException is logged and reported as
     * false.
     */
    public static boolean writeImageFile(String imageID, BufferedImage img)
    {
        boolean succ = false;

        try
        {
            ImageIO.write(img, "png", new File(imageID));
            succ = true;
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return succ;
    }

    /**
     * The ratio is prefixed through Double's string form, so 0.5 on "icon.gif" yields
     * "0.5_icon.gif" before the extension swap. The file always goes into the cache directory, and
     * path must not be null.
     */
    public static boolean writeScaledImage(URL path, BufferedImage img,
            double ratio)
    {
        boolean succ = false;

        File origImgPath = new File(path.getFile());
        String name = origImgPath.getName();
        name = ratio + "_" + name;

        String ext = HC_Persistence.getExtension(name);
        name = name.replace(ext, "png");

        File imgPathNew = new File(SkinningCacheManager.getCacheDirectory()
                .getAbsoluteFile()
                + File.separator + name);

        try
        {
            ImageIO.write(img, "png", imgPathNew);
            succ = true;
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return succ;
    }

    /**
     * A null URL produces a null key, which MemoryImageCache.getImage never reads back because it
     * returns null for a null ID.
     */
    public static boolean putMemoryImageForUrl(URL imageURL, BufferedImage img)
    {
        String imageID = urlToImageId(imageURL);
        return MemoryImageCache.getInstance().putImage(imageID, img);
    }

    public static boolean putMemoryImage(String imageID, BufferedImage img)
    {
        return MemoryImageCache.getInstance().putImage(imageID, img);
    }

    /**
     * These three methods forward to whatever ImageSource is currently installed.
     */
    public static BufferedImage loadBufferedImage(URL url)
    {
        return cache.loadBufferedImage(url);
    }

    public static Image loadImage(URL url)
    {
        return cache.loadImage(url);
    }

    public static ImageIcon loadImageIcon(URL url)
    {
        return cache.loadImageIcon(url);
    }
}
