/*
 * Packs every file in a directory side by side into one PNG strip, masterimagecache.png in the
 * cache directory, and saves an XML index of each file's rectangle. load() reads both back, and
 * getCachedImage cuts a file's image out of the strip. The shared instance must be initialized
 * before packImages or load, and load must run before getCachedImage. Packing and loading can
 * happen in separate runs because both artifacts are files.
 */
package com.solvato.ui.skinning.cache;

import com.bley.profiling.ProfilerX;
import com.solvato.ui.ImageLoader;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class MasterCacheManager
{
    private File masterImageFile = null;
    /**
     * Relative to the working directory, not inside cacheDir, unlike the master image.
     */
    private File masterCacheFile = new File("mastercache.xml");

    public static MasterCacheManager instance = null;

    private boolean initialized = false;

    private File cacheDir;

    private BufferedImage masterImage;

    private Logger logger = Logger.getLogger(getClass().getName());

    private MasterImageCache masterImageCache;

    /**
     * Prints to standard output without a newline, and callers return false when this fails.
     */
    private boolean checkInitialized()
    {
        if (!initialized)
        {
            System.out
                    .print("MasterCacheManager is not initialized! Please initialize before using it.");
            return false;
        }

        return true;
    }

    public static synchronized MasterCacheManager getInstance()
    {
        if (instance == null)
        {
            instance = new MasterCacheManager();
        }

        return instance;
    }

    /**
     * Only records the directory and derives the image path; the directory itself is not created
     * here.
     */
    public void initialize(File cacheDir)
    {
        this.cacheDir = cacheDir;
        initialized = true;

        masterImageFile = new File(cacheDir.getAbsoluteFile() + File.separator
                + "masterimagecache.png");
    }

    public boolean packImages(File picsDir)
    {
        if (!checkInitialized())
        {
            return false;
        }

        // The strip is as wide as all images combined and as tall as the tallest. Images of 10x20,
        // 30x5 and 15x12 give a 55x20 strip with x offsets 0, 10 and 40.
        int width = 0;
        int height = 0;

        File[] files = picsDir.listFiles();

        MasterImageCache imagesMap = new MasterImageCache("Cache"
                + System.currentTimeMillis());

        ProfilerX prof = new ProfilerX(true);
        prof.start("\nLoading " + files.length + " images...");

        for (File file : files)
        {
            try
            {
                URL url = file.toURL();

                BufferedImage buff = ImageLoader.loadBufferedImage(url);

                int w = buff.getWidth();
                int h = buff.getHeight();

                width += w;
                height = Math.max(height, h);
                CacheEntry entry = new CacheEntry(file, buff);

                // Keyed by the File objects from listFiles, so later lookups need an equal File
                // path.
                imagesMap.putEntry(file, entry);

            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
        }

        prof.stop("finished");
        prof.start("\nPacking to one image...");

        System.out.println("width = " + width);
        System.out.println("height = " + height);

        // An empty directory leaves width and height at 0, which the BufferedImage constructor
        // rejects with an IllegalArgumentException.
        BufferedImage allBuff = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);

        Graphics2D allBuffG2D = allBuff.createGraphics();

        int x = 0;
        // Walks the same files array in the same order as the first pass, so each x offset matches
        // the widths summed there.
        for (File file : files)
        {
            CacheEntry cache = imagesMap.getEntry(file);
            BufferedImage image = cache.image;

            allBuffG2D.drawImage(image, null, x, 0);
            cache.bounds = new Rectangle(x, 0, image.getWidth(),
                    image.getHeight());
            x += image.getWidth();

            // Drops the pixel reference once it is drawn into the strip, so only the bounds stay
            // in memory.
            cache.image = null;
            cache = null;
        }

        allBuffG2D.dispose();

        try
        {
            // A write failure is only printed; the index is still saved and the method still
            // returns true.
            ImageIO.write(allBuff, "png", masterImageFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        prof.stop(">");

        allBuff.flush();
        allBuff = null;

        imagesMap.save(masterCacheFile);

        return true;
    }

    public boolean load()
    {
        if (!checkInitialized())
        {
            return false;
        }

        // If the index file is missing or unreadable this becomes null, while the result below
        // still depends only on the image load.
        masterImageCache = MasterImageCache.load(masterCacheFile);

        try
        {
            masterImage = ImageLoader.loadBufferedImage(masterImageFile.toURL());
            return true;
        }
        catch (MalformedURLException e)
        {
            logger.log(Level.WARNING, "", e);
            return false;
        }
    }

    /**
     * Lookups use File equality, which compares path strings, so the file must be named the same
     * way listFiles named it during packing.
     */
    public BufferedImage getCachedImage(File file)
    {
        if (masterImageCache == null)
        {
            logger.warning("MasterImageCache not loaded!");
            return null;
        }

        if (file == null)
        {
            logger.warning("File is null");
            return null;
        }

        CacheEntry cache = masterImageCache.getEntry(file);

        if (cache != null)
        {
            // getSubimage shares pixel data with the master image rather than copying it.
            return masterImage.getSubimage(cache.bounds.x, cache.bounds.y,
                    cache.bounds.width, cache.bounds.height);
        }
        else
        {
            logger.warning(String.format("Image %s not in master cache!", file));
            return null;
        }
    }

}
