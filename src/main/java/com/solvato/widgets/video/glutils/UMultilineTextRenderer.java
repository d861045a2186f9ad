package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GLException;
import com.jogamp.opengl.util.awt.TextRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * Multi-line version of the JOGL TextRenderer class.
 */
public class UMultilineTextRenderer extends TextRenderer {

	// Maximum number of computed bounds to cache
	private static final int CACHE_CAPACITY = 16;

	private int horizontalAlignment = JLabel.LEFT;
	private final int lineHeight;
	/**
	 * Keyed by text only, so only results without onlyFocusLastLine are cached. Once 16 entries
	 * are reached, the whole cache is cleared.
	 */
	private final HashMap<String, Rectangle> boundsCache = new HashMap<>(CACHE_CAPACITY);
	private String currentText;
	private Rectangle2D currentBounds;
	private Color currentColor;

	public UMultilineTextRenderer(Font font) {
		this(font, JLabel.LEFT, font.getSize(), false, false);
	}

	public UMultilineTextRenderer(Font font, boolean antialiased, boolean useTextLayoutFlag) {
		this(font, JLabel.LEFT, font.getSize(), antialiased, useTextLayoutFlag);
	}

	/**
	 * Creates a new multi-line text renderer with the
	 * specified rendering attributes.
	 *
	 * @param font The font to use when rendering text.
	 * @param horizontalAlignment One of JLabel.RIGHT, JLabel.CENTER or JLabel.LEFT.
	 * @param lineHeight The height of one line,
	 * @param antialiased Can have smoother lines, same as for super class.
	 * @param useTextLayoutFlag Whether to use fractional font metrics, same as for super class.
	 */
	public UMultilineTextRenderer(Font font, int horizontalAlignment, int lineHeight, boolean antialiased, boolean useTextLayoutFlag) {
		super(font, antialiased, useTextLayoutFlag);
		this.horizontalAlignment = horizontalAlignment;
		this.lineHeight = lineHeight;
	}

	@Override
	public Rectangle2D getBounds(String text) {
		return getBounds(text, false);
	}

	/**
	 *
	 * @param text divided by \n text lines.
	 * @param onlyFocusLastLine bounds are related to the width and height of the last line.
	 * @return the rectangle width the text can fit in.
	 */
	public Rectangle2D getBounds(String text, boolean onlyFocusLastLine) {
		Rectangle bounds;
		// A null or empty text gets a 0x0 rectangle, which is cached like any other.
		if (!onlyFocusLastLine && (bounds = boundsCache.get(text)) != null) return bounds;
		// minX,minY,maxX,maxY across whole text
		int boundsX = 0, boundsY = 0, boundsW = 0, boundsH = 0;
		if (text != null && !text.isEmpty()) {
			// start of the current line, position of the next newline and baseline of the current line
			int linePos = 0, nextLine = -1, baseline = 0;

			do {
				// The first pass starts at nextLine -1, giving linePos 0.
				linePos = nextLine + 1;
				nextLine = text.indexOf('\n', linePos);
				int nextNewLine = nextLine < 0 ? text.length() : nextLine;
				String line = text.substring(linePos, nextNewLine);
				Rectangle2D bnds = super.getBounds(line);
				// boundsX starts at 0, so the left edge is never placed right of the origin.
				boundsX = Math.min(boundsX, (int) bnds.getMinX());
				if (onlyFocusLastLine) {
					boundsW = (int) bnds.getMaxX();
				} else {
					boundsW = Math.max(boundsW, (int) bnds.getMaxX());
				}
				if (linePos == 0) {
					boundsY = (int) bnds.getMinY(); // top line, bounds start above baseline
				}
				// Each line's bottom is offset by its baseline. For example, with lineHeight 20
				// the third line's maxY 5 gives 45.
				boundsH = baseline + (int) bnds.getMaxY(); // Below baseline
				baseline += lineHeight;
			} while (nextLine >= 0);
		}
		// With a first-line top of -15 and boundsH 45, the height is 60.
		bounds = new Rectangle(boundsX, boundsY, boundsW - boundsX, boundsH - boundsY);
		if (boundsCache.size() >= CACHE_CAPACITY) boundsCache.clear();
		if (!onlyFocusLastLine) boundsCache.put(text, bounds);
		return bounds;
	}

	/**
	 *
	 * @param text divided by \n text lines
	 * @param x x-position of first char of first line.
	 * @param y y-position of first char of first line.
	 * @param z Render text at this z. Blending, depth testing etc must be set up separately
	 * @param scaleFactor scale factor of text to draw
	 */
	@Override
	public void draw3D(String text, float x, float y, float z, float scaleFactor) {
		// Each following line is drawn lineHeight lower, measured in unscaled units. Lines are
		// split on '\n' only.
		if (text == null || text.isEmpty()) return;
		int linePos = 0, nextLine;

		while ((nextLine = text.indexOf('\n', linePos)) >= 0) { // Loop through every line of the text
			super.draw3D(text.substring(linePos, nextLine), x, y, z, scaleFactor);
			linePos = nextLine + 1;
			y -= lineHeight;
		}
		super.draw3D(text.substring(linePos), x, y, z, scaleFactor);
		// Remembered for getCurrentBounds.
		currentText = text;
		currentBounds = null;
	}

	/**
	 * Each step cuts 4 characters and adds "...", a net loss of 1. For example, "abcdefgh" becomes
	 * "abcd...". The loop stops once the text fits or reaches 5 characters or fewer.
	 */
	public String calculatePointedString(String text, float maxSizeX) {
		if (getBounds(text, false).getWidth() < maxSizeX) {
			return text;
		}
		// shorten the text until it fits, marking the cut with an ellipsis
		String s = text.substring(0, Math.max(0, text.length() - 4)) + "...";
		while (s.length() > 5 && getBounds(s, false).getWidth() > maxSizeX) {
			s = s.substring(0, s.length() - 4) + "...";
		}
		return s;
	}

	@Override
	public void setColor(Color c) throws GLException
	{
		currentColor = c;
		super.setColor(c);
	}

	public Color getColor()
	{
		return currentColor;
	}

	/**
	 * Bounds are computed on the first call and kept while non-empty, until text is drawn again.
	 */
	public Rectangle2D getCurrentBounds() {
		if (currentBounds == null) currentBounds = getBounds(currentText);
		if (currentBounds.isEmpty()) currentBounds = getBounds(currentText);
		return currentBounds;
	}

	public double getWidth() {
		return getCurrentBounds().getWidth();
	}

	public double getHeight() {
		return getCurrentBounds().getHeight();
	}

}
