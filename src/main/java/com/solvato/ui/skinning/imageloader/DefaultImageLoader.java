/*
 * Implements ImageLoader by forwarding each call unchanged to the static methods of
 * com.solvato.ui.ImageLoader, a different class from the interface implemented here; loadImage
 * maps to loadCachedImage. It is the loader SkinningCacheManager uses until another one is
 * installed.
 */
package com.solvato.ui.skinning.imageloader;


import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Default implementation of ImageLoader giving no additional treatment.
 */

// ucd: remove public
public final class DefaultImageLoader implements ImageLoader {

    @Override
    public final Image loadImage(final URL url) {
        return com.solvato.ui.ImageLoader.loadCachedImage(url);
    }

    @Override
    public final BufferedImage loadBufferedImage(final URL url) {
        return com.solvato.ui.ImageLoader.loadBufferedImage(url);
    }

    @Override
    public final ImageIcon loadImageIcon(final URL url) {
        return com.solvato.ui.ImageLoader.loadImageIcon(url);
    }
}
