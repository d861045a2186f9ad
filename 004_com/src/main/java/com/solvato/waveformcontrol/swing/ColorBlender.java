/*
 * Mixes two colours by averaging their RGB channels weighted by alpha, with the second colour
 * counted at half its alpha, and keeps the larger of the two alphas.
 */
package com.solvato.waveformcontrol.swing;

import java.awt.Color;

public class ColorBlender {
	public static Color blend(Color c0, Color c1) {
		// Only c1's alpha is halved here. For two opaque colours the total is 255 + 127.5 = 382.5,
		// so the weights become 2/3 and 1/3. If both alphas are zero the weights are NaN, and the
		// result casts to 0,0,0,0.
		double totalAlpha = c0.getAlpha() + c1.getAlpha() / 2.0;
		double weight0 = (double) c0.getAlpha() / totalAlpha;
		double weight1 = (double) c1.getAlpha() / 2 / totalAlpha;

		double r = Math.min(weight0 * c0.getRed() + weight1 * c1.getRed(), 255);
		double g = Math.min(weight0 * c0.getGreen() + weight1 * c1.getGreen(), 255);
		double b = Math.min(weight0 * c0.getBlue() + weight1 * c1.getBlue(), 255);
		double maxAlpha = Math.max(c0.getAlpha(), c1.getAlpha());

		return new Color((int) r, (int) g, (int) b, (int) maxAlpha);
	}
}
