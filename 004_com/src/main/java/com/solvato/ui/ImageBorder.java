/*
 * Paints a component's background through a border by drawing an image from a SkinnedImage
 * renderer, and renders that image again only when the painted size changes.
 */
package com.solvato.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.border.AbstractBorder;

public class ImageBorder extends AbstractBorder {

	private BufferedImage image;
	int lastWidth = 0;
	int lastHeight = 0;
	private SkinnedImage renderer;
	private Component component;

	public ImageBorder(Component component, URL bgPath, Insets ins) {
		this.component = component;
		renderer = new SkinnedImage(component, ins);
		renderer.loadImage(bgPath);
		renderer.setScaleMode(0);
	}

	@Override
	public Rectangle getInteriorRectangle(Component c, int x, int y, int width, int height) {
		Rectangle rect = super.getInteriorRectangle(c, x, y, width, height);
		return rect;
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// AbstractBorder reports zero insets, so this border takes no layout space; the insets
		// passed to the constructor reach only the renderer.
		Insets is = super.getBorderInsets(c);
		return is;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		Graphics2D g2d = (Graphics2D) g;

		// The last size starts at 0x0, so a first paint at size zero skips rendering and draws
		// nothing.
		if (lastWidth != w || lastHeight != h) {
			Dimension dim = new Dimension(w, h);
			image = renderer.renderAt(dim);
		}

		if (image != null) {
			// Drawn at the Graphics origin; the x and y arguments are not used.
			g2d.drawImage(image, null, 0, 0);
		}

		lastWidth = w;
		lastHeight = h;
	}
}
