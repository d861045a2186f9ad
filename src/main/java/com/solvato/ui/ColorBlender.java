package com.solvato.ui;

import java.awt.Color;

/**
 * Utility class to blend colors.
 * 
 */
public final class ColorBlender {
	/** Produces a new color with pseudo-transparency. */
	public static Color blendColors(final Color baseColor, final Color sel) {
		// calculate color
		final float[] bgHSB = Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), null);
		final float[] selHSB = Color.RGBtoHSB(sel.getRed(), sel.getGreen(), sel.getBlue(), null);
		float hue;
		// Gray, black and white have no usable hue, so the base hue is kept.
		if (selHSB[1] == 0 || selHSB[2] == 0) {
			// black and white are ignored
			hue = bgHSB[0];
		} else {
			hue = selHSB[0];
		}

		// The result keeps 90% of the base saturation and takes 10% from the selection.
		final float saturation = 0.9f * bgHSB[1] + 0.1f * selHSB[1];
		float brightness = bgHSB[2];
		// Brightness moves 0.05 toward the middle, e.g. 0.3 becomes 0.35 and 0.8 becomes 0.75.
		if (bgHSB[2] < 0.5f) {
			brightness += 0.05f;
		} else {
			brightness -= 0.05f;
		}

		return Color.getHSBColor(hue, saturation, brightness);
	}
}
