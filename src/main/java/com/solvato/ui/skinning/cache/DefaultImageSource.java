/*
 * Serves images by handing each request straight to ImageLoader, keeping no state of its own
 * between calls.
 */
package com.solvato.ui.skinning.cache;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import com.solvato.ui.ImageLoader;

/**
 * Default ImageSource that hands every request straight to ImageLoader without caching.
 */
public class DefaultImageSource implements ImageSource
{

	
	@Override
	public Image loadImage(URL path)
	{
		// Goes through the BufferedImage loader, so loadImage gives the same kind of result as
		// loadBufferedImage.
		return ImageLoader.loadBufferedImage(path);
	}

	@Override
	public BufferedImage loadBufferedImage(URL path)
	{
		return ImageLoader.loadBufferedImage(path);
	}

	@Override
	public ImageIcon loadImageIcon(URL url)
	{
		return ImageLoader.loadImageIcon(url);
	}
	

}
