/*
 * Paints an image loaded from a URL at the top-left corner, either at its own size or stretched to
 * the painted width and height according to two fill flags.
 */
package com.solvato.ui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;

import org.jdesktop.swingx.painter.AbstractPainter;

public class ImagePainter2 extends AbstractPainter {

	private Image image;
	private boolean fillHorizontal = false;
	private boolean fillVertical = false;
	private int height;
	private int width;

	public boolean isFillHorizontal() {
		return fillHorizontal;
	}

	public void setFillHorizontal(boolean fillHorizontal) {
		this.fillHorizontal = fillHorizontal;
	}

	public boolean isFillVertical() {
		return fillVertical;
	}

	public void setFillVertical(boolean fillVertical) {
		this.fillVertical = fillVertical;
	}

	public ImagePainter2(URL imageURL) {
		image = ImageUtils.loadCompatibleImage(imageURL);
		width = image.getWidth(null);
		height = image.getHeight(null);
	}

	@Override
	protected void doPaint(Graphics2D graphics, Object object, int w1, int h1) {
		// Example: a 20x10 image painted into 100x40 with only fillHorizontal set is drawn at
		// 100x10.
		if (!fillHorizontal) {
			w1 = width;
		}
		if (!fillVertical) {
			h1 = height;
		}
		graphics.drawImage(image, 0, 0, w1, h1, null);
	}

}
