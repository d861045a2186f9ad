/*
 * Draws a fixed 14×14 icon: an oval filled with the fill colour, outlined in the stroke colour,
 * with a horizontal bar across its middle. Strokes and colours are per instance and can be swapped
 * through setters, while the bar's inset from the edges is one static value shared by every
 * instance and subclass.
 */
package com.solvato.gui.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Icon;

/**
 * 
 * CircleIcon
 * 
 * Filled circle with an outline and a horizontal line through the middle
 *
 */
public class CircleIcon implements Icon {
	
	protected Stroke outlineStroke = new BasicStroke(1.7f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	protected Stroke lineStroke = new BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
	
	/**
	 * Static, so setLineMargin changes the bar inset of every CircleIcon and CirclePlusIcon at
	 * once.
	 */
	protected static int lineMargin = 4;
	
	protected Color fillColor = new Color(202, 1, 0, 255);
	protected Color strokeColor = new Color(255, 255, 255, 255);
	
	public Stroke getOutlineStroke() {
		return outlineStroke;
	}
	public void setOutlineStroke(Stroke outlineStroke) {
		this.outlineStroke = outlineStroke;
	}
	public Stroke getLineStroke() {
		return lineStroke;
	}
	public void setLineStroke(Stroke lineStroke) {
		this.lineStroke = lineStroke;
	}
	
	public static int getLineMargin() {
		return lineMargin;
	}
	public static void setLineMargin(int textSpace) {
		CircleIcon.lineMargin = textSpace;
	}
	
	public void setFillColor(Color backgroundColor) {
		this.fillColor = backgroundColor;
	}
	
	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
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
		
		// With the fixed 14-pixel size and a margin of 4, the bar runs from (4,7) to (10,7).
		int y0 = getIconHeight() / 2;
		g2d.setStroke(lineStroke);
		g2d.drawLine(lineMargin, y0, getIconWidth() - lineMargin, y0);

		g2d.translate(-x, -y);
	}

	/**
	 * The size does not depend on the strokes or the margin, so a wider stroke can reach past
	 * these bounds.
	 */
	public int getIconWidth() { return 14; /* fixed */ }
	public int getIconHeight() { return 14; /* fixed */	}

	public Color getFillColor() { return fillColor; }
	public Color getStrokeColor() { return strokeColor; }
	
}
