/*
 * Links a source image file and its decoded pixels to the rectangle it occupies in the packed
 * master image. Only bounds is written to XML, because file and image are transient.
 */
package com.solvato.ui.skinning.cache;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class CacheEntry
{
	public Rectangle bounds;
	
	public transient File file;
	
	public transient BufferedImage image;

	public CacheEntry(File file, BufferedImage buff)
	{
		this.file = file;
		this.image = buff;
	}
}
