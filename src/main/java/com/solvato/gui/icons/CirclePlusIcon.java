/*
 * Reuses CircleIcon's size, strokes and margin, and adds a vertical bar to the horizontal one to
 * form a plus sign.
 */
package com.solvato.gui.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * 
 * CirclePlusIcon
 * 
 * Circle icon with a horizontal and a vertical line (plus sign)
 *
 */
public class CirclePlusIcon extends CircleIcon {

	public CirclePlusIcon() {
		super();
		// Alpha 50 out of 255 gives a mostly see-through white fill in place of the parent's
		// opaque fill.
		setFillColor(new Color(255, 255, 255,  50));
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		
		g2d.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
			);
		
		g2d.translate(x, y);
		g2d.setColor(getFillColor());
		g2d.fillOval(0, 0, getIconWidth(), getIconHeight());
		g2d.setColor(getStrokeColor());
		g2d.setStroke(outlineStroke);
		g2d.drawOval(0, 0, getIconWidth(), getIconHeight());
		
		// Both centres are 14/2 = 7, so with margin 4 the vertical bar runs from (7,4) to (7,10).
		int x0 = getIconWidth()  / 2;
		int y0 = getIconHeight() / 2;
		g2d.setStroke(lineStroke);
		g2d.drawLine(lineMargin, y0, getIconWidth() - lineMargin, y0);
		g2d.drawLine(x0, lineMargin, x0, getIconHeight() - lineMargin);
		g2d.translate(-x, -y);
	}

}
