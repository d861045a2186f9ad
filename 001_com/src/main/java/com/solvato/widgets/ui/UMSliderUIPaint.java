/*
 * Draws the slider track into the track images with Java 2D rather than loading skin images: in
 * paint mode, installUI creates the normal and focus buffers at slider size and calls
 * renderTrackImage for each. The thumb image must already be loaded, because its height sets the
 * top and bottom margins.
 */
package com.solvato.widgets.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JSlider;

/**
 * UI class that paints the slider track instead of using images.
 * 
 */
public class UMSliderUIPaint extends UMSliderUI {

	/**
	 * Instantiates a new UMSliderUIPaint for the provided Slider.
	 * 
	 * @param s
	 *            the slider
	 */
	public UMSliderUIPaint(JSlider s) {
		super(s);
	}

	@Override
	public void renderTrackImage(boolean focus) {
		Graphics2D g2;
		int width = 1;
		int height = 1;
		// The focus flag selects which buffer is drawn into, so each buffer is rendered
		// separately.
		if (focus) {
			g2 = (Graphics2D) trackFocusImage.getGraphics();
			width = trackFocusImage.getWidth(null);
			height = trackFocusImage.getHeight(null);
		} else {
			g2 = (Graphics2D) trackImage.getGraphics();
			width = trackImage.getWidth(null);
			height = trackImage.getHeight(null);
		}

		// Set anti-aliased graphics
		g2.addRenderingHints(renderingHints);

		// Set background color
		g2.setBackground(background);

		int offsetY = thumbImage.getHeight(null) / 2;

		// Paint current setting as rect in focus mode
		g2.setColor(lineColor);
		if (focus) {
			// The bar is 7 pixels wide and centred, from width/2-3 to width/2+3.
			g2.fillRect(width / 2 - 3, offsetY, 7, height - (offsetY * 2));
		}

		// Paint rulers
		BasicStroke pen = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2.setStroke(pen);
		g2.setColor(Color.white);
		int i = 1;
		// Rulers start at the pixel for value 0 and spread up and down from it.
		int nullYCoord = yPositionForValue(0);
		g2.drawLine(0, nullYCoord, width, yPositionForValue(0));
		int y1 = nullYCoord;
		int y2 = nullYCoord;

		pen = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2.setStroke(pen);

		// Even steps draw a gray tick inset by a fifth of the width on each side; for example,
		// width 50 gives x 10 to 40. Odd steps draw a white full-width line. Lines are 5 pixels
		// apart.
		int factor = width / 5;
		while (y1 > (0.0 + thumbBounds.getHeight() / 2.0 + 1) || (y2 < height - thumbBounds.getHeight() / 2.0 + 1)) {

			if ((i % 2) == 0) {
				g2.setColor(Color.gray.brighter());
				g2.drawLine(factor, y1, width - factor, y1);
				g2.drawLine(factor, y2, width - factor, y2);

				y1 -= 5;
				y2 += 5;
			} else {
				g2.setColor(Color.white);
				g2.drawLine(0, y1, width, y1);
				g2.drawLine(0, y2, width, y2);

				y1 -= 5;
				y2 += 5;
			}
			i++;
		}

		// Center line
		pen = new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2.setStroke(pen);
		g2.setColor(Color.black);
		// A 4-pixel black stroke is drawn with a 1-pixel gray stroke over it.
		g2.drawLine(width / 2, offsetY, width / 2, height - offsetY);
		pen = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		g2.setStroke(pen);
		g2.setColor(Color.gray);
		g2.drawLine(width / 2, offsetY, width / 2, height - offsetY);
	}

	@Override
	public void renderThumbImage(boolean focus) {

	}
}
