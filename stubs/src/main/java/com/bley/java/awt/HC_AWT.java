/*
 * Stand-in for com.bley.java.awt.HC_AWT (the maker's private helper library, served by no
 * registry): colour parsing, formatting and shading.
 */
package com.bley.java.awt;

import java.awt.Color;
import java.util.Random;

public class HC_AWT {

	private static final Random random = new Random();

	private HC_AWT() {
	}

	/**
	 * Reads "#rrggbb", "#aarrggbb", "0xrrggbb", "rrggbb" or "r,g,b[,a]". Null or unreadable text
	 * gives null.
	 */
	public static Color decodeColor(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		if (s.isEmpty()) {
			return null;
		}
		try {
			if (s.indexOf(',') >= 0) {
				String[] parts = s.split(",");
				int r = Integer.parseInt(parts[0].trim());
				int g = Integer.parseInt(parts[1].trim());
				int b = Integer.parseInt(parts[2].trim());
				int a = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
				return new Color(r, g, b, a);
			}
			return hexStringToColor(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "rrggbb" or "aarrggbb", with or without a leading "#" or "0x". */
	public static Color hexStringToColor(String hex) {
		if (hex == null) {
			return null;
		}
		String s = hex.trim();
		if (s.startsWith("#")) {
			s = s.substring(1);
		} else if (s.startsWith("0x") || s.startsWith("0X")) {
			s = s.substring(2);
		}
		long value = Long.parseLong(s, 16);
		if (s.length() > 6) {
			return new Color((int) value, true);
		}
		return new Color((int) value);
	}

	/** "#rrggbb", or "#aarrggbb" when withAlpha. */
	public static String colorToHEX(Color color, boolean withAlpha) {
		if (withAlpha) {
			return String.format("#%02x%02x%02x%02x", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
		}
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** Each channel times factor (below 1 darkens), alpha kept. */
	public static Color darker(Color color, double factor) {
		return new Color(clamp(color.getRed() * factor), clamp(color.getGreen() * factor),
				clamp(color.getBlue() * factor), color.getAlpha());
	}

	/** Each channel moved towards white by the factor (0..1), alpha kept. */
	public static Color brighter(Color color, double factor) {
		return new Color(clamp(color.getRed() + (255 - color.getRed()) * factor),
				clamp(color.getGreen() + (255 - color.getGreen()) * factor),
				clamp(color.getBlue() + (255 - color.getBlue()) * factor), color.getAlpha());
	}

	public static Color getRandomColor() {
		return new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}
}
