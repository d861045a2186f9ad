/*
 * Stand-in for com.imaging.filters.HueFilter (an image filter library served by no registry):
 * turns the hue of every pixel by a fraction of the colour circle, keeping saturation,
 * brightness and alpha.
 */
package com.imaging.filters;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class HueFilter {

	private float hue;

	/** The turn as a fraction of the colour circle (0.5 is half way round). */
	public void setHue(float hue) {
		this.hue = hue;
	}

	/** Filters src into dst (a new image of src's size when dst is null) and returns it. */
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		if (dst == null) {
			dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		}
		float[] hsb = new float[3];
		for (int y = 0; y < src.getHeight(); y++) {
			for (int x = 0; x < src.getWidth(); x++) {
				int argb = src.getRGB(x, y);
				Color.RGBtoHSB((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, hsb);
				int rgb = Color.HSBtoRGB(hsb[0] + hue, hsb[1], hsb[2]);
				dst.setRGB(x, y, (argb & 0xff000000) | (rgb & 0x00ffffff));
			}
		}
		return dst;
	}
}
