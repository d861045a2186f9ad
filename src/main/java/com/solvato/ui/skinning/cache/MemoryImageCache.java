/*
 * A process-wide singleton, created on first use, that maps string IDs to images. It never evicts,
 * so entries stay until they are replaced.
 */
package com.solvato.ui.skinning.cache;

import java.awt.image.BufferedImage;
import java.util.HashMap;

public class MemoryImageCache
{
    public static MemoryImageCache instance;

    private HashMap<String, BufferedImage> images = new HashMap<>();

    public static MemoryImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new MemoryImageCache();
        }

        return instance;
    }

    private MemoryImageCache()
    {
    }

    /**
     * Replaces any image already stored under the same ID and always reports true.
     */
    public boolean putImage(String imageID, BufferedImage img)
    {
        images.put(imageID, img);
        return true;
    }

    public BufferedImage getImage(String imageID)
    {
        if (imageID == null)
        {
            return null;
        }

        return images.get(imageID);
    }

    /**
     * Unlike getImage, a null ID is passed to the map, which accepts null keys.
     */
    public boolean hasImage(String imageID)
    {
        return images.containsKey(imageID);
    }
}
