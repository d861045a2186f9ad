/*
 * Declares three image-loading operations, one per result type, which SkinningCacheManager
 * forwards to its current loader.
 */
package com.solvato.ui.skinning.imageloader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An interface for loading image files.
 */

public interface ImageLoader {

    Image loadImage(URL url);

    BufferedImage loadBufferedImage(URL url);

    ImageIcon loadImageIcon(URL url);
}
