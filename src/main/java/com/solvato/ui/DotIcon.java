package com.solvato.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon drawing a small filled dot, vertically centered in the component.
 * 
 */
public final class DotIcon implements Icon {
	/** Size of this squared icon. */
	public static int size = 5;

	/** Color used for this icon. */
	private static Color color = new Color(0xff0000);

	@Override
	public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
		final Graphics2D g2d = (Graphics2D) graphics.create();
		g2d.setColor(color);

		// Centers on the component height and ignores y. Integer division, so height 20 gives 10 -
		// 2 = 8.
		final int yOffset = component.getHeight() / 2 - size / 2;

		g2d.fillOval(x, yOffset, size, size);

		g2d.dispose();
	}

	@Override
	public final int getIconWidth() {
		return size;
	}

	@Override
	public final int getIconHeight() {
		return size;
	}
}
