/*
 * Paints a panel border made of a gradient header band with an upward arrow centred on its top
 * edge, a darker body below it, and a translucent white rounded outline. The stroke, the arrow
 * polygons and the gradient are built once in the constructor from the field defaults. Later
 * setters change sizes and offsets read at paint time, but not these shapes. The constructor also
 * rebuilds a shadow image on every resize of the given component, and install gives a content
 * component the inner ShadowBorder.
 */
package com.solvato.gui.bubble;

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

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.jdesktop.swingx.graphics.ShadowRenderer;
import org.jdesktop.swingx.util.GraphicsUtilities;

public class TitledPanelBorder implements Border {

	/**
	 * Sets the arc width and height of every rounded rectangle. The body fill also starts this
	 * many pixels above the header's bottom edge.
	 */
	private int radius = 10;
	private int padding = 4;
	private BasicStroke stroke;
	private int borderWidth = 1;
	private int arrowWidth = 24;
	private int arrowHeight = 12;

	private Polygon innerArrow;
	private Polygon arrowOutline;

	private Color outlineColor = null;
	private Paint fillPaint = null;

	private Color borderColor1 = new Color(0x555555);
	private Color borderColor2 = new Color(0x000000);

	private Component target;
	private BufferedImage shadow;
	private int shadowSize = 20;

	/**
	 * Sets both the header height and the gradient span. The gradient starts at y 0 but the header
	 * starts at arrowHeight, so with defaults the header covers y 12 to 62 and its last 12 rows
	 * are plain borderColor2.
	 */
	private int headerSize = 50;

	public TitledPanelBorder(Component component, JComponent content) {
		super();

		target = component;
		
		stroke = new BasicStroke(borderWidth, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER);

		// create inner arrow
		int innerArrowWidth = arrowWidth - borderWidth * 2;
		// With defaults the inner arrow is 22 by 11 against the 24 by 12 outline. Shifted 1 pixel
		// right and down at paint time, its points (1,12), (12,1), (23,12) sit inside the
		// outline's (0,12), (12,0), (24,12).
		int innerArrowHeight = arrowHeight - borderWidth;

		innerArrow = new Polygon();
		innerArrow.addPoint(0, innerArrowHeight);
		innerArrow.addPoint(innerArrowWidth / 2, 0);
		innerArrow.addPoint(innerArrowWidth, innerArrowHeight);

		// create arrow outline
		arrowOutline = new Polygon();
		arrowOutline.addPoint(0, arrowHeight);
		arrowOutline.addPoint(arrowWidth / 2, 0);
		arrowOutline.addPoint(arrowWidth, arrowHeight);

		// The gradient is non-cyclic, so below y = headerSize the paint stays borderColor2. The
		// headerSize and colour setters do not rebuild it.
		fillPaint = new GradientPaint(0.0f, 0.0f, borderColor1, 0.0f,
				headerSize, borderColor2, false);

		outlineColor = new Color(255, 255, 255, 50);
		
		// The listener is registered on the constructor's component, but updateShadow reads
		// whatever target currently holds.
		component.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateShadow();
			}
		});
	}

	public void install(JComponent content) {
		content.setBorder(new ShadowBorder());
	}

	
        public int getRadius() {
                return radius;
        }

        public void setRadius(int edge) {
                this.radius = edge;
        }

        public int getPadding() {
                return padding;
        }

        public void setPadding(int borderSize) {
                this.padding = borderSize;
        }

        public BasicStroke getStroke() {
                return stroke;
        }

        public void setStroke(BasicStroke stroke) {
                this.stroke = stroke;
        }

        public int getBorderWidth() {
                return borderWidth;
        }

        /**
         * The stroke and arrow polygons keep the width they were built with; only the paint
         * offsets read this value.
         */
        public void setBorderWidth(int outerBorderSize) {
                this.borderWidth = outerBorderSize;
        }

        public int getArrowWidth() {
                return arrowWidth;
        }

	/**
	 * @return the headerSize
	 */
	public int getHeaderSize() {
		return headerSize;
	}

	/**
	 * @param headerSize the headerSize to set
	 */
	public void setHeaderSize(int headerSize) {
		this.headerSize = headerSize;
	}

	public void setArrowWidth(int arrowWidth) {
		this.arrowWidth = arrowWidth;
	}

        public int getArrowHeight() {
                return arrowHeight;
        }

        public void setArrowHeight(int arrowHeight) {
                this.arrowHeight = arrowHeight;
        }

        public Polygon getInnerArrow() {
                return innerArrow;
        }

        public void setInnerArrow(Polygon innerArrow) {
                this.innerArrow = innerArrow;
        }

        public Polygon getArrowOutline() {
                return arrowOutline;
        }

        public void setArrowOutline(Polygon arrowOutline) {
                this.arrowOutline = arrowOutline;
        }

        public Color getOutlineColor() {
                return outlineColor;
        }

        public void setOutlineColor(Color outlineColor) {
                this.outlineColor = outlineColor;
        }

        public Color getBorderColor1() {
                return borderColor1;
        }

        public void setBorderColor1(Color borderColor1) {
                this.borderColor1 = borderColor1;
        }

        public Color getBorderColor2() {
                return borderColor2;
        }

        public void setBorderColor2(Color borderColor2) {
                this.borderColor2 = borderColor2;
        }

	/**
	 * @return the target
	 */
	public Component getTarget() {
		return target;
	}

	/**
	 * @param target
	 *        the target to set
	 */
	public void setTarget(Component target) {
		this.target = target;
	}

	/**
	 * @return the shadow
	 */
	public BufferedImage getShadow() {
		return shadow;
	}

	/**
	 * @param shadow
	 *        the shadow to set
	 */
	public void setShadow(BufferedImage shadow) {
		this.shadow = shadow;
	}

	/**
	 * @return the shadowSize
	 */
	public int getShadowSize() {
		return shadowSize;
	}

	/**
	 * @param shadowSize
	 *        the shadowSize to set
	 */
	public void setShadowSize(int shadowSize) {
		this.shadowSize = shadowSize;
	}

	private void updateShadow() {
		int width = target.getWidth();
		int height = target.getHeight();
		
		shadow = GraphicsUtilities.createCompatibleTranslucentImage(
				  					 width,height);
		
		Graphics2D g2 = shadow.createGraphics();
		
		g2.setColor(Color.WHITE);
		
		g2.dispose();
		
		ShadowRenderer renderer = new ShadowRenderer(
									shadowSize, 1.0f, Color.red);
		
		// The renderer's output replaces the image and is larger by twice shadowSize in each
		// direction, so a 200 by 100 target gives a 240 by 140 shadow.
		shadow = renderer.createShadow(shadow);		
	}

	/**
	 * Fills its component first with borderColor2 and then with a rounded rectangle in the
	 * component's background colour, so the corners outside the arcs show the same dark colour as
	 * the outer body.
	 */
	class ShadowBorder implements Border {
		public ShadowBorder() {
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {
			int xOffset = 0;
			int yOffset = 0;

			Graphics2D g2d = (Graphics2D) g;
			g2d
					.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
			
			xOffset += x;
			yOffset += y;
			g2d.translate(x,y);
			
			g2d.setColor(borderColor2);
			g2d.fillRect(0, 0, width, height);
			g2d.setPaint(c.getBackground());
			g2d.fillRoundRect(0, 0, width, height, radius, radius);

			g2d.translate(-x,-y);
		}

		@Override
		public Insets getBorderInsets(Component c) {
			int space = radius /2;
			space = 0;
			return new Insets(space, space, space, space);
		}

		@Override
		public boolean isBorderOpaque() {
			return false;
		}

	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		int xOffset = 0;
		int yOffset = 0;

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		xOffset += x;
		yOffset += y;

		g2d.translate(x,y);

		// paint the header
		g2d.setPaint(fillPaint);
		// The header is drawn first and starts arrowHeight down, which leaves the strip above it
		// for the arrow.
		g2d.fillRoundRect(0, arrowHeight, width, headerSize, radius, radius);
		
		// fill the bottom rect
		g2d.setColor(borderColor2);
		// The body starts radius above the header's bottom and paints over the header there. With
		// height 300 and defaults it spans y 52 to 290.
		g2d.fillRoundRect(0, arrowHeight + headerSize - radius, width, height - arrowHeight - headerSize, radius, radius);


		// paint the white border
		g2d.setColor(outlineColor);
		g2d.setStroke(stroke);
		// The outline's bottom also lands at height minus radius, matching the body. Subtracting
		// borderWidth from the width keeps the stroke's right edge inside the area.
		g2d.drawRoundRect(0, arrowHeight, width - borderWidth, height
				- arrowHeight - radius, radius, radius);


		// draw the arrow
		xOffset += width / 2 - arrowWidth / 2;
		yOffset += borderWidth;

		// Centres the arrow. With width 200 and defaults the outline starts at x 88 and y 1, so
		// its base at y 13 overlaps the header top by one pixel.
		g2d.translate(width / 2 - arrowWidth / 2, borderWidth);
		
		g2d.setColor(outlineColor);
		g2d.fillPolygon(arrowOutline);

		xOffset += 1;
		yOffset += 1;
		g2d.translate(1, 1);
		g2d.setPaint(fillPaint);

		g2d.fillPolygon(innerArrow);

		// xOffset and yOffset add up x, y and each later shift, so this one translate returns the
		// origin to where it was on entry.
		g2d.translate(-xOffset,-yOffset);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		
		// With defaults the insets are 16 on top, 4 on each side and 14 at the bottom. The extra
		// 10 at the bottom is fixed and does not follow radius.
		return new Insets(padding + arrowHeight, padding, padding + 10, padding);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
