package com.solvato.waveformcontrol.swing;

import java.awt.Color;

public final class ColorBlender {

	/**
	 * Returns {@link Color} that is produced from first color blended
	 * over second color
	 * 
	 * @param c1 first {@link Color}
	 * @param c2 second {@link Color}
	 * @return blended color
	 */
	public static Color blend(Color c1, Color c2) {
		// The second color counts at half its alpha, and k1 + k2 = 1. With both alphas 255, k1 =
		// 2/3 and k2 = 1/3.
		double a2 = c2.getAlpha()/2D;
		double a = c1.getAlpha() + a2;
		double k1 = c1.getAlpha()/a;
		double k2 = a2/a;
		
		double r = Math.min(k1*c1.getRed() + k2*c2.getRed(), 255);
		double g = Math.min(k1*c1.getGreen() + k2*c2.getGreen(), 255);
		double b = Math.min(k1*c1.getBlue() + k2*c2.getBlue(), 255);
		// The result alpha is the larger input alpha, not a blend.
		a = Math.max(c1.getAlpha(), c2.getAlpha());		
		
		return new Color((int)r, (int)g, (int)b, (int)a);
	}
}
