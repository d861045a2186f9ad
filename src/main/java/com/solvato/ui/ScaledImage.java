/*
 * A BufferedImage that also carries a scale factor, 1 by default, which the image never applies to
 * its own pixels; each constructor passes straight to BufferedImage.
 */
package com.solvato.ui;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class ScaledImage extends BufferedImage {

	private double scale = 1;

	public ScaledImage(int width, int height, int imageType) {
		super(width, height, imageType);
	}

	public ScaledImage(int width, int height, int imageType, IndexColorModel cm) {
		super(width, height, imageType, cm);
	}

	public ScaledImage(ColorModel cm, WritableRaster raster, boolean isRasterPremultiplied, Hashtable<?, ?> properties) {
		super(cm, raster, isRasterPremultiplied, properties);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * Only factors above 1 count as scaled up; a factor of exactly 1 returns false.
	 */
	public boolean isScaledUp() {
		return getScale() > 1;
	}

}
