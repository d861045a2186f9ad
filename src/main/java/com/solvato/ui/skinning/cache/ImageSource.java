/*
 * Fetches images by URL in three forms. SkinningCacheManager forwards its load methods to
 * whichever implementation is installed.
 */
package com.solvato.ui.skinning.cache;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public interface ImageSource
{

	public abstract Image loadImage(URL path);

	public abstract BufferedImage loadBufferedImage(URL path);

	public abstract ImageIcon loadImageIcon(URL url);

}
