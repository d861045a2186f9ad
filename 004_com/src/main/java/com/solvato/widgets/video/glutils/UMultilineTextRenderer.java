/*
 * Extends the JOGL text renderer so that text containing newline characters is measured and drawn
 * as several lines, placed lineHeight pixels apart. draw3D renders the text line by line and
 * records it as the current text. getCurrentBounds then measures that text lazily through
 * getBounds, which keeps its results in a small map. calculatePointedString uses the same
 * measuring to shorten a string, ending it with an ellipsis, until it fits a width.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GLException;
import com.jogamp.opengl.util.awt.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.SwingConstants;

public class UMultilineTextRenderer extends TextRenderer {
	
	private static final int CACHE_CAPACITY = 16;

	private int horizontalAlignment = SwingConstants.LEFT;
	/**
	 * The two shorter constructors set this to the font's point size.
	 */
	private int lineHeight; // specified in pixels

	// cache of String dimensions, to able calculating dimensions on String[]
	private HashMap<String, Rectangle> boundsCache = new HashMap<String, Rectangle>(CACHE_CAPACITY);

	// current settings
	private String currentText;
	private Rectangle2D currentBounds;
	private Color currentColor;


	public UMultilineTextRenderer(Font font) {
		this(font, SwingConstants.LEFT, font.getSize(), false, false);
	}
	public UMultilineTextRenderer(Font font, boolean antialiased, boolean useFractionalMetrics) {
		this(font, SwingConstants.LEFT, font.getSize(), antialiased, useFractionalMetrics);
	}
	public UMultilineTextRenderer(Font font, int horizontalAlignment, int lineHeight, boolean antialiased, boolean useFractionalMetrics) {
		super(font, antialiased, useFractionalMetrics);
		this.horizontalAlignment = horizontalAlignment;
		this.lineHeight = lineHeight;
	}
	
	
	@Override
	public Rectangle2D getBounds(String text) {
		return getBounds(text, false);
	}

	/**
	 * Measures each line with the parent renderer and joins the results into one rectangle. minX
	 * and maxX start at 0, so the box always contains x = 0. With lineHeight 20 and two lines that
	 * each span y -12 to 3, minY is -12 and maxY is 20 + 3 = 23, which gives a height of 35.
	 */
	public Rectangle2D getBounds(String text, boolean focusLastLine) {
		// lookup in cache
		Rectangle bounds = boundsCache.get(text);
		if (bounds != null)
			return bounds;

		// calculate bounds
		int minX = 0, maxX = 0, minY = 0, maxY = 0;
		// Null or empty text keeps the all-zero rectangle, and that result is cached too, since a
		// HashMap accepts a null key.
		if (text != null && text.length() > 0) {
			int pos0, pos = -1;
			int y0 = 0;
			do {
				pos0 = pos + 1;
				pos = text.indexOf('\n', pos0);
				Rectangle2D rect= super.getBounds(text.substring(pos0, pos < 0 ? text.length() : pos));
				minX = Math.min(minX, (int)rect.getMinX());
				// With focusLastLine the right edge comes from the last line only; otherwise it
				// comes from the widest line.
				if (focusLastLine)
					maxX = (int)rect.getMaxX();
				else
					maxX = Math.max(maxX, (int)rect.getMaxX());
				// Only the first line sets the top edge, and each later line moves the bottom edge
				// down by its offset y0.
				if (pos0 == 0)
					minY = (int)rect.getMinY();
				maxY = y0 + (int)rect.getMaxY();
				y0 += lineHeight;
			} while (pos >= 0);
			
			
		}
		bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);

		// save in cache
		if (boundsCache.size() >= CACHE_CAPACITY)
			boundsCache.clear(); // very simple clear cache
		boundsCache.put(text, bounds);

		return bounds;
	}

	@Override
	public void draw3D(String text, float x0, float y0, float z, float scaleFactor) {
		if (text != null && text.length() > 0) {
			float y = y0;
			int pos0 = 0, pos;
			// draw each line, moving down by lineHeight
			while ((pos = text.indexOf('\n', pos0)) >= 0) {
				super.draw3D(text.substring(pos0, pos), x0, y, z, scaleFactor);
				pos0 = pos + 1;
				y -= lineHeight;
			}

			super.draw3D(text.substring(pos0), x0, y, z, scaleFactor);

			currentText = text;
			// Cleared so that the next getCurrentBounds call measures the text just drawn.
			currentBounds = null;
		}
	}

	/**
	 * Calculates a correct representation of the string, so that it fits in the given width.
	 * @param string The string to be represented
	 * @param maxSizeX The maximal width of the string
	 * @return The correct represented string
	 */
	public String calculatePointedString(String string, float maxSizeX) {
		// Each loop pass drops four characters and adds three dots, so the text shrinks by one
		// character per pass. For example, "abcdefgh" becomes "abcd...", then "abc...", then
		// "ab...", where it stops at five characters even if it is still too wide.
		if(getBounds(string, false).getWidth() < maxSizeX)
			return string;
		
		String copyString = string.substring(0, Math.max(0, string.length()-4));
		copyString = copyString + "...";
		while(copyString.length() > 5 && getBounds(copyString, false).getWidth() > maxSizeX) {
			copyString = copyString.substring(0, copyString.length()-4);
			copyString = copyString + "...";
		}
		
		return copyString;
	}
	
	@Override
	public void setColor(Color color) throws GLException {
		currentColor = color;
		super.setColor(color);
	}
	public Color getColor() {
		return currentColor;
	}

	public Rectangle2D getCurrentBounds() {
		if (currentBounds == null)
			currentBounds = getBounds(currentText);
		
		return currentBounds;
	}
	
	/**
	 * Width and height refer to the text last drawn, measured again only after a new draw.
	 */
	public double getWidth() {
		return getCurrentBounds().getWidth();
	}
	
	public double getHeight() {
		return getCurrentBounds().getHeight();
	}
}
