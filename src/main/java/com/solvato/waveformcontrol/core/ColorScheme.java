package com.solvato.waveformcontrol.core;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * Class for grouping the colors used for waveform rendering and overlays
 */
public class ColorScheme implements StyleProvider {

	/**
	 * Static, so shared by every scheme.
	 */
	private static boolean		debugMode			= false;
	
	/** fixed alpha value for layered rendering */
	public static final int		LAYER_ALPHA			= 0x3F;

	private WaveformStyle		style				= WaveformStyle.STYLE_SPLITTED;

	/**
	 * new Color(int) ignores the top byte, so these colors are opaque; overlayColor passes
	 * hasAlpha and keeps alpha 0x7F.
	 */
	private Color				primaryColor		= new Color(0x00F9C20F);
	private Color				secondaryColor		= new Color(0x00111111);
	private Color				backgroundColor		= Color.white;
	private Color				overlayColor		= new Color(0x7F000000, true);

	private Color				gridColor			= new Color(0x00CCCCCC);
	private Color				markerColor			= new Color(0x0000EE00);
	private Color				highlightColor		= Color.red;
	private Color				accentColor			= new Color(0x000066FF);
	private boolean 			showBeats			= false;
	
	/**
	 * @return the debugMode
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}
	/**
	 * @param debugMode the debugMode to set
	 */
	public static void setDebugMode(boolean debugMode) {
		ColorScheme.debugMode = debugMode;
	}


	/**
	 * create the default color scheme
	 */
	public ColorScheme() {		
	}

	/**
	 * create a custom color scheme with a specified color
	 */
	public ColorScheme(Color color) {
		// update only defined arguments
		if (color != null) {
			// A null argument keeps the default.
			primaryColor = color;
		}
	}

	/**
	 * update the default color scheme with a specified style and color
	 * 
	 * @param style
	 *            the style to use
	 * @param color
	 *            the color to use
	 */
	public ColorScheme(WaveformStyle style, Color color) {
		// update only defined arguments
		if (style != null) {
			this.style = style;
		}
		if (color != null) {
			primaryColor = color;
		}
	}

	/**
	 * create a custom color scheme with specified colors to use
	 * 
	 * @param style
	 *            (display style)
	 * @param primary
	 *            (primary color)
	 * @param highlight
	 *            (highlight color)
	 * @param marker
	 *            (marker color)
	 * @param grid
	 *            (grid color)
	 * @param background
	 *            (background color)
	 * @param secondary
	 *            (secondary color)
	 * @param overlay
	 *            (overlay color)
	 */
	public ColorScheme(WaveformStyle style, Color primary, Color highlight, Color marker, Color grid,
			Color background, Color secondary, Color overlay) {
		// update only defined values
		if (style != null) {
			this.style = style;
		}
		if (primary != null) {
			this.primaryColor = primary;
		}
		if (secondary != null) {
			this.secondaryColor = secondary;
		}
		if (background != null) {
			this.backgroundColor = background;
		}
		if (overlay != null) {
			this.overlayColor = overlay;
		}
		if (grid != null) {
			this.gridColor = grid;
		}
		if (marker != null) {
			this.markerColor = marker;
		}
		if (highlight != null) {
			this.highlightColor = highlight;
		}

	}

	/**
	 * copy a color scheme instance
	 * 
	 * @param source
	 */
	public ColorScheme(ColorScheme source) {
		// Primary is taken through getDisplayColor, so for layered styles the copy holds alpha
		// 0x3F; showBeats is not copied and stays false.
		this.style = source.getStyle();
		this.primaryColor = source.getDisplayColor();
		this.secondaryColor = source.getSecondaryColor();
		this.backgroundColor = source.getBackgroundColor();
		this.overlayColor = source.getOverlayColor();
		this.gridColor = source.getGridColor();
		this.markerColor = source.getMarkerColor();
		this.highlightColor = source.getHighlightColor();
		this.accentColor = source.getAccentColor();
	}

	/**
	 * get the configured waveform style
	 * 
	 * @return the configured display style
	 */
	@Override
	public WaveformStyle getStyle() {
		return style;
	}

	/**
	 * set the configured waveform style
	 * 
	 * @param displayStyle
	 *            the display style to set
	 */
	public void setStyle(WaveformStyle displayStyle) {
		this.style = displayStyle;
	}

	/**
	 * get the configured primary color
	 * 
	 * @return the primary color depending on the display style (fixed alpha value for layered styles)
	 */
	public Color getDisplayColor() {
		// style must not be null here; a switch on null throws NullPointerException, and setStyle
		// accepts null.
		switch (style) {
		case STYLE_LAYERED:
		case STYLE_LAYERED_POSITIVE:
			// 0x3F is 63 of 255.
			return getPrimaryColor(ColorScheme.LAYER_ALPHA);
		case STYLE_SPLITTED:
		case STYLE_INVERTED:
		default:
			return primaryColor;
		}
	}

	/**
	 * get the configured primary color with the specified alpha
	 * 
	 * @param alpha
	 * @return the primary color
	 */
	private Color getPrimaryColor(int alpha) {
		// The Color constructor throws IllegalArgumentException for alpha outside 0..255.
		return new Color(primaryColor.getRed(), primaryColor.getGreen(), primaryColor.getBlue(), alpha);
	}

	/**
	 * set the configured primary color
	 * 
	 * @param color
	 *            the primaryColor to set
	 */
	public void setPrimaryColor(Color color) {
		this.primaryColor = color;
	}

	/**
	 * @return the secondary color
	 */
	public Color getSecondaryColor() {
		return secondaryColor;
	}

	/**
	 * @param alpha
	 *            the alpha component of the secondary color to be returned
	 * @return the secondary color with the specified alpha
	 */
	public Color getSecondaryColor(int alpha) {
		// Only the low 8 bits of alpha count, e.g. 0x180 gives 0x80; the same holds for the other
		// alpha getters below.
		return new Color((secondaryColor.getRGB() & 0x00FFFFFF) | (alpha << 24), true);
	}

	/**
	 * @param color
	 *            the secondary color to set
	 */
	public void setSecondaryColor(Color color) {
		this.secondaryColor = color;
	}

	/**
	 * @return the background color
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param alpha
	 *            the alpha component of the background color to be returned
	 * @return the background color with the specified alpha
	 */
	public Color getBackgroundColor(int alpha) {
		return new Color((backgroundColor.getRGB() & 0x00FFFFFF) | (alpha << 24), true);
	}

	/**
	 * @param color
	 *            the background color to set
	 */
	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}

	/**
	 * @return the overlay area color
	 */
	public Color getOverlayColor() {
		return overlayColor;
	}

	/**
	 * @param color
	 *            the overlay color to set
	 */
	public void setOverlayColor(Color color) {
		this.overlayColor = color;
	}

	/**
	 * @return the grid color
	 */
	public Color getGridColor() {
		return gridColor;
	}

	/**
	 * @param color
	 *            the grid color to set
	 */
	public void setGridColor(Color color) {
		this.gridColor = color;
	}

	/**
	 * @return the marker color
	 */
	public Color getMarkerColor() {
		return markerColor;
	}
	
	/**
	 * @return the marker color with the specified alpha
	 */
	public Color getMarkerColor(int alpha) {
		return new Color((markerColor.getRGB() & 0x00FFFFFF) | (alpha << 24), true);
	}

	/**
	 * @param color
	 *            the marker color to set
	 */
	public void setMarkerColor(Color color) {
		this.markerColor = color;
	}

	/**
	 * @return the highlight color
	 */
	public Color getHighlightColor() {
		return highlightColor;
	}

	public Color getHighlightColor(double alpha) {
		// Truncates: 0.5 gives 127 and 1.0 gives 255; values above 1.0 wrap through the low 8
		// bits, e.g. 1.1 gives 280, which becomes 24.
		return getHighlightColor((int)(alpha * 255));
	}

	/**
	 * @param alpha, the alpha setting to use
	 * @return the highlight color with the specified alpha
	 */
	public Color getHighlightColor(int alpha) {
		return new Color((highlightColor.getRGB() & 0x00FFFFFF) | (alpha << 24), true);
	}

	/**
	 * @param color
	 *            the highlight color to set
	 */
	public void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	/**
	 * @return the accent color
	 */
	public Color getAccentColor() {
		return accentColor;
	}

	/**
	 * @param color
	 *            the accent color to set
	 */
	public void setAccentColor(Color color) {
		this.accentColor = color;
	}

	/**
	 * @return the grid color with the specified alpha
	 */
	public Color getGridColor(int alpha) {
		return new Color((gridColor.getRGB() & 0x00FFFFFF) | (alpha << 24), true);
	}


	/**
	 * return a lighter version of the primary color
	 * @return a lighter version of the primary color
	 */
	public Color getLighterPrimaryColor() {
		float fb[]= new float[3];
		Color.RGBtoHSB(primaryColor.getRed(),primaryColor.getGreen(),primaryColor.getBlue(),fb);
		// Saturation times 0.8, brightness plus 0.2 capped at 1, e.g. 0.9 becomes 1.0; the result
		// is opaque whatever the primary's alpha.
		return Color.getHSBColor(fb[0], fb[1] * 0.8f, Math.min(1f, fb[2]+ 0.2f));
	}

	/**
	 * return the primary color at half opacity
	 * @return the primary color with alpha 127
	 */
	public Color getDimPrimaryColor() {
		// 127 of 255.
		return getPrimaryColor(127);
	}

	/**
	 * @return an IndexColorModel initialized with the colors of this scheme
	 */
	@Deprecated
	public IndexColorModel createColorModel() {

		IndexColorModel model;

		// Array order fixes the pixel values: 0 secondary, 1 primary, 2 highlight, 3 marker, 4
		// green.
		Color[] colors = { secondaryColor, primaryColor, highlightColor, markerColor, Color.green };

		byte[] r = new byte[colors.length];
		byte[] g = new byte[colors.length];
		byte[] b = new byte[colors.length];

		for (int i = 0; i < r.length; i++) {
			r[i] = (byte) colors[i].getRed();
			g[i] = (byte) colors[i].getGreen();
			b[i] = (byte) colors[i].getBlue();
		}

		// Index 0 becomes transparent only when secondary alpha is 0; the default secondary is
		// opaque.
		if (secondaryColor.getAlpha() <= 0) {
			// use secondary color (index 0) as transparent
			model = new IndexColorModel(8, r.length, r, g, b, 0);
		}
		else {
			// default: not transparent
			model = new IndexColorModel(8, r.length, r, g, b);
		}

		return model;
	}
	/**
	 * @return the showBeats
	 */
	public boolean isShowBeats() {
		return showBeats;
	}
	/**
	 * @param showBeats the showBeats to set
	 */
	public void setShowBeats(boolean showBeats) {
		this.showBeats = showBeats;
	}
	
}
