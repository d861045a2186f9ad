/*
 * Paints a speech-bubble border around a Swing component: a rounded body with a small triangle
 * pointing up from the centre of its top edge. The top bodyHeight pixels of the body use a
 * vertical gradient from gradientTop to bodyColor, and the rest is solid bodyColor. A translucent
 * white outline and arrow edge are drawn over the fill. The constructor builds both arrow polygons
 * and the paints once. It also registers a resize listener that rebuilds shadowImage at the
 * component's size. BackgroundBorder reads its owner's bodyColor and arcSize to fill a rounded
 * background.
 */
package com.solvato.gui.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;

import org.jdesktop.swingx.graphics.ShadowRenderer;
import org.jdesktop.swingx.util.GraphicsUtilities;

public class BubbleBorder implements Border {
	/**
	 * Corner arc diameter shared by both borders.
	 */
	int arcSize = 10;
	private int padding = 4;
	private BasicStroke stroke;
	private int strokeWidth = 1;
	private int arrowWidth = 24;
	private int arrowHeight = 12;
	private Polygon innerArrow, outerArrow;
	private Color highlightColor = null;
	private Paint fillPaint = null;
	private Color gradientTop = new Color(0x555555);
	Color bodyColor = new Color(0x000000);
	Component component;
	BufferedImage shadowImage;
	int shadowSize = 20;
	public int bodyHeight = 50;

	public final class BackgroundBorder implements Border {
		private BubbleBorder owner = BubbleBorder.this;
		
		public BackgroundBorder() {
		}
		
		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			Graphics2D g2d = (Graphics2D)g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			g2d.translate(x, y);
			// Filling the full rectangle first makes the corners cut off by the rounded shape show
			// the bubble colour.
			g2d.setColor(this.owner.bodyColor);
			g2d.fillRect(0, 0, width, height);
			
			g2d.setPaint(c.getBackground());
			g2d.fillRoundRect(0, 0, width, height, this.owner.arcSize, this.owner.arcSize);
			g2d.translate(-x, -y);
		}
		
		@Override
		public Insets getBorderInsets(Component c) {
			int pad = this.owner.arcSize / 2;
			return new Insets(0, 0, 0, 0);
		}
		
		@Override
		public boolean isBorderOpaque() {
		    return false;
		}
	}

	public BubbleBorder(Component component) {
		this.component = component;
		
		stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
		
		// Make the arrow shape
		int innerArrowWidth = arrowWidth - (strokeWidth<<1);
		// With the defaults the inner arrow is 22 by 11, so offset by 1,1 it sits inside the 24 by
		// 12 outer arrow and leaves a one-pixel highlight edge.
		int innerArrowHeight = arrowHeight - strokeWidth;
		innerArrow = new Polygon();
		innerArrow.addPoint(0, innerArrowHeight);
		innerArrow.addPoint(innerArrowWidth / 2, 0);
		innerArrow.addPoint(innerArrowWidth, innerArrowHeight);
		
		outerArrow = new Polygon();
		outerArrow.addPoint(0, arrowHeight);
		outerArrow.addPoint(arrowWidth / 2, 0);
		outerArrow.addPoint(arrowWidth, arrowHeight);
		
		// Make the fill and stroke colors
		fillPaint = new GradientPaint(0, 0, gradientTop, 0, this.bodyHeight, bodyColor, false);
		// White at alpha 50 of 255, so the outline only lightens what lies beneath.
		highlightColor = new Color(255,255,255,50);

		// set the shadow image
		component.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				BubbleBorder border = BubbleBorder.this;
				
				border.shadowImage = GraphicsUtilities.createCompatibleTranslucentImage(
						border.component.getWidth(), border.component.getHeight());
					Graphics2D g = border.shadowImage.createGraphics();
					g.setColor(Color.WHITE);
					g.dispose();
				border.shadowImage = new ShadowRenderer(border.shadowSize, 1.0f, Color.red).createShadow(border.shadowImage);
			}
		});
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		int translateX = x + 0;
		int translateY = y + 0;
		
		g2d.translate(x, y);

		g2d.setPaint(fillPaint);
		g2d.fillRoundRect(0, this.arrowHeight, width, this.bodyHeight, arcSize, arcSize);
		g2d.setColor(this.bodyColor);
		// Starting arcSize higher covers the gradient part's rounded bottom corners. For a height
		// of 100, it runs from 52 to 90, where the outline also ends.
		g2d.fillRoundRect(0, this.arrowHeight+this.bodyHeight - arcSize, width, height - arrowHeight - this.bodyHeight, arcSize, arcSize);
		
		g2d.setColor(highlightColor);
		g2d.setStroke(stroke);
		g2d.drawRoundRect(0,this. arrowHeight, width - strokeWidth, height - arrowHeight - arcSize, arcSize, arcSize);
		
		// Centres the arrow: a width of 200 gives an offset of 100 - 12 = 88.
		translateX += width / 2 - arrowWidth / 2;
		translateY += strokeWidth;
		
		g2d.translate(width / 2 - arrowWidth / 2, strokeWidth);
		g2d.setColor(highlightColor);
		g2d.fillPolygon(outerArrow);
		translateX += 1;
		translateY += 1;
		g2d.translate(1, 1);
		g2d.setPaint(fillPaint);
		g2d.fillPolygon(innerArrow);
		// translateX and translateY add up every translation made so far, so this restores the
		// caller's origin.
		g2d.translate(-translateX, -translateY);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// With the defaults this is 16 top, 4 left, 14 bottom and 4 right, so content clears the
		// arrow.
		return new Insets(padding + arrowHeight, padding, padding + 10, padding);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
