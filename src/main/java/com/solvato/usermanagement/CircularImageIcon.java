/*
 * Paints a fixed 80-pixel round avatar in three layers: a dark disc, the image scaled into an
 * inner circle, and a white 4-pixel ring on that inner circle's edge.
 */
package com.solvato.usermanagement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

final class CircularImageIcon implements Icon {

	private BasicStroke outlineStroke = new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

	private Image image;

	CircularImageIcon(Image i) {
		this.image = i;
	}

	@Override
	public int getIconWidth() {
		return 80;
	}

	@Override
	public int getIconHeight() {
		return 80;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;

		// high quality rendering settings
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		/* create the full shape area with width and height
		 * of the icon */
		double shapeWidth = getIconWidth();
		double shapeHeight = getIconHeight();
		Ellipse2D.Double bgShape = new Ellipse2D.Double(x, y, shapeWidth, shapeHeight);

		/* create the outline shape, inset by the stroke width
		 */
		Ellipse2D.Double border = new Ellipse2D.Double(
				x + outlineStroke.getLineWidth() - 1,
				y + outlineStroke.getLineWidth() - 1,
				shapeWidth + 1 - (outlineStroke.getLineWidth() * 2),
				shapeHeight + 1 - (outlineStroke.getLineWidth() * 2)
		);

		// and draw
		g2.setColor(new Color(0x444444));
		g2.fill(bgShape);

		// Clipping to border keeps the full-size image inside the inner circle and hides its
		// square corners. With width 4 the circle is inset 3 pixels and is 80+1-8 = 73 pixels
		// across.
		g2.setClip(border);
		// The image is stretched to 80 by 80 whatever its aspect ratio. With a null observer, an
		// image that has not finished loading is simply not drawn.
		g2.drawImage(image, x, y, getIconWidth(), getIconHeight(), null);

		// set color
		g2.setColor(Color.white);
		g2.setStroke(outlineStroke);

		// The clip is cleared so the half of the stroke lying outside border is drawn too, leaving
		// a thin dark rim of bgShape beyond the ring.
		g2.setClip(null);
		g2.draw(border);
	}
}
