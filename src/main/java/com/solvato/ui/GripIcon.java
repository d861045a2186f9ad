/*
 * Paints a grip marker in the static color: a rounded bar with a round dot of the same width below
 * it, centered vertically within the component. Both shapes are sized only from the shared static
 * width and height fields, so changing those fields changes every instance.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon drawing a small vertical bar with a dot below it.
 * 
 */
public final class GripIcon implements Icon {
	/** Size of this icon. */
	public static int height = 12;
	public static int width = 3;

	/** Color used for this icon. */
	private static Color color = new Color(0xff0000);

	@Override
	public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
		final Graphics2D g2d = (Graphics2D) graphics.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(color);
		// This is the top edge of the whole marker. With height 12 and a component height of 20,
		// it is (20 - 12) / 2 = 4.
		final int yCenter = (component.getHeight() - height) / 2;
		// Two widths are held back for the gap and the dot. With 12 and 3, the bar is 6 pixels
		// tall and spans y 4 to 10.
		final int barHeight = (height - 2 * width);
		g2d.fillRoundRect(x, yCenter, width, barHeight, width, width);

		// The dot occupies the last width pixels of the marker: 4 + 12 - 3 = 13, so it spans y 13
		// to 16 and leaves a 3-pixel gap below the bar.
		final int dotY = yCenter + height - width;
		g2d.fillOval(x, dotY, width, width);

		g2d.dispose();
	}

	@Override
	public final int getIconWidth() {
		return width;
	}

	@Override
	public final int getIconHeight() {
		return height;
	}
}
