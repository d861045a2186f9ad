/*
 * Paints a capital T in a fixed gold color and a 5-point bold font, shifted from the given origin,
 * and reports a fixed 2x10 size. All values are static and shared by every instance.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon that draws a small letter 'T'.
 * 
 */
public final class TextIcon implements Icon {
	/** Size of this icon. */
	private static int height = 10;
	private static int width = 2;

	/** Color used for this icon. */
	private static Color color = new Color(0xeead0e);

	private static Font font = new Font("Comic Sans MS", Font.BOLD, 5);

	@Override
	public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
		final Graphics2D g2d = (Graphics2D) graphics.create();
		g2d.setColor(color);
		g2d.setFont(font);
		// The glyph starts 3 pixels left of x. Its baseline is 10 pixels below y, which is the
		// reported icon height.
		g2d.drawString("T", x - 3, y + 10);
		g2d.dispose();
	}

	@Override
	public final int getIconWidth() {
		// Returns the static width directly, without measuring the font.
		return width;
	}

	@Override
	public final int getIconHeight() {
		return height;
	}
}
