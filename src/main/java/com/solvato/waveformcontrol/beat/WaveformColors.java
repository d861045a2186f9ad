/*
 * Holds the style and colors used to paint a waveform, and hands out variants of them: copies of
 * several colors with the alpha replaced, a lighter highlight of the main color, and an 8-bit
 * palette. The style and the main color work together, because getMainColor applies LAYERED_ALPHA
 * in the two layered styles. All other getters return the fields as stored. Setters only assign
 * the field.
 */
package com.solvato.waveformcontrol.beat;

import java.awt.Color;
import java.awt.image.IndexColorModel;

/**
 * Color set for drawing a waveform. Null constructor arguments keep the defaults, and the alpha
 * variants are derived from the base colors.
 */
public class WaveformColors implements StyleHolder
{
    /**
     * Static, so setDebug changes this one flag for every instance at once.
     */
    private static boolean debug = false;

    public static boolean isDebug()
    {
        return debug;
    }

    public static void setDebug(boolean debug)
    {
        WaveformColors.debug = debug;
    }

    /**
     * setStyle accepts null, but getMainColor switches on this field, so a null style makes that
     * call throw NullPointerException.
     */
    private WaveformStyle style = WaveformStyle.STYLE_SPLITTED;
    private Color mainColor = new Color(0xF9C20F);
    private Color backgroundColor = new Color(0x111111);
    private Color playPositionColor = Color.WHITE;
    /**
     * Black at alpha 0x7F (127); the hasalpha flag set to true keeps the top byte.
     */
    private Color playPositionMask  = new Color(0x7F000000, true);
    private Color silenceColor = new Color(0xCCCCCC);
    /**
     * RGB 0x00EE00, a green; this single-int constructor ignores any top byte and makes the color
     * opaque.
     */
    private Color loopColor = new Color(0xEE00);
    private Color beatColor = Color.RED;
    private Color cuePointColor = new Color(0x66FF);
    
    private boolean dirty = false;

    public WaveformColors() {
      // defaults
    }

    public WaveformColors(Color mainColor)
    {
        if (mainColor != null) {
            this.mainColor = mainColor;
        }
    }

    public WaveformColors(WaveformStyle style, Color mainColor)
    {
        if (style != null) {
            this.style = style;
        }
        if (mainColor != null) {
            this.mainColor = mainColor;
        }
    }

    /**
     * cuePointColor cannot be set here and keeps its default.
     */
    public WaveformColors(
        WaveformStyle style, Color mainColor, Color beatColor, Color loopColor, Color silenceColor, Color playPositionColor,
        Color backgroundColor, Color playPositionMask)
    {
        if (style != null)
            this.style = style;
        if (mainColor != null)
            this.mainColor = mainColor;
        if (backgroundColor != null)
            this.backgroundColor = backgroundColor;
        if (playPositionColor != null)
            this.playPositionColor = playPositionColor;
        if (playPositionMask != null)
            this.playPositionMask = playPositionMask;
        if (silenceColor != null)
            this.silenceColor = silenceColor;
        if (loopColor != null)
            this.loopColor = loopColor;
        if (beatColor != null)
            this.beatColor = beatColor;
    }

    /**
     * Copies through the getters, so in the layered styles the copy's main color already carries
     * LAYERED_ALPHA.
     */
    public WaveformColors(WaveformColors settings)
    {
        this.style = settings.getStyle();
        // In the layered styles this stores the main color with alpha 63. Because mainWithAlpha
        // keeps only the RGB, the copy's getMainColor still yields 63 rather than compounding. If
        // the copy is later switched to STYLE_SPLITTED, that 63 alpha stays on the main color.
        this.mainColor = settings.getMainColor();
        this.backgroundColor = settings.getBackgroundColor();
        this.playPositionColor = settings.getPlayPositionColor();
        this.playPositionMask = settings.getPlayPositionMask();
        this.silenceColor = settings.getSilenceColor();
        this.loopColor = settings.getLoopColor();
        this.beatColor = settings.getBeatColor();
        this.cuePointColor = settings.getCuePointColor();
    }

    public WaveformStyle getStyle() { return style; }

    public void setStyle(WaveformStyle style) { this.style = style; }

    /**
     * In both layered styles the main color is returned with alpha LAYERED_ALPHA (63); otherwise
     * it is returned as set.
     */
    public Color getMainColor() {
      switch (style) {
        case STYLE_LAYERED:
        case STYLE_LAYERED_POSITIVE:
          return mainWithAlpha(LAYERED_ALPHA);
      }
      return mainColor;
    }

    /**
     * Takes only the RGB of mainColor, so any alpha already on it is discarded.
     */
    private Color mainWithAlpha(int alpha) {
      return new Color(mainColor.getRed(), mainColor.getGreen(), mainColor.getBlue(), alpha);
    }

    public void setMainColor(Color c) { mainColor = c; }

    public Color getBackgroundColor() { return backgroundColor; }

    /**
     * Keeps the RGB and replaces the alpha, which should be 0..255; 128 on 0x111111 gives
     * 0x80111111.
     */
    public Color backgroundWithAlpha(int alpha) { return new Color((backgroundColor.getRGB() & 0xFFFFFF) | (alpha << 24), true); }

    public void setBackgroundColor(Color c) { backgroundColor = c; }

    public Color getPlayPositionColor() { return playPositionColor; }

    /**
     * Uses the same bit recipe as backgroundWithAlpha. Alpha is shifted into the top byte without
     * a range check, so 256 << 24 overflows to 0 and gives a fully transparent color, while -1
     * sets every top bit and gives an opaque color.
     */
    public Color playPositionWithAlpha(int alpha) { return new Color((playPositionColor.getRGB() & 0xFFFFFF) | (alpha << 24), true); }

    public void setPlayPositionColor(Color c) { playPositionColor = c; }

    public Color getPlayPositionMask() { return playPositionMask; }

    public Color loopWithAlpha(int alpha) { return new Color((loopColor.getRGB() & 0xFFFFFF) | (alpha << 24), true); }

    public void setPlayPositionMask(Color c) { playPositionMask = c; }

    public Color getSilenceColor() { return silenceColor; }

    public void setSilenceColor(Color c) { silenceColor = c; }

    public Color silenceWithAlpha(int alpha) { return new Color((silenceColor.getRGB() & 0xFFFFFF) | (alpha << 24), true); }

    public Color getLoopColor() { return loopColor; }

    public void setLoopColor(Color c) { loopColor = c; }

    public Color getBeatColor() { return beatColor; }

    // alpha given as a fraction from 0.0 to 1.0
    public Color beatWithAlpha(double alpha) { return beatWithAlpha((int) (alpha * 255.0)); }

    /**
     * The double overload truncates before reaching here: 0.5 becomes (int) 127.5 = 127, and 1.0
     * gives 255.
     */
    public Color beatWithAlpha(int alpha) { return new Color((beatColor.getRGB() & 0xFFFFFF) | (alpha << 24), true); }

    public void setBeatColor(Color c) { beatColor = c; }

    public Color getCuePointColor() { return cuePointColor; }

    public void setCuePointColor(Color c) { cuePointColor = c; }


    /**
     * Lighter variant of the main color: saturation is cut by 20%, and brightness is raised by 0.2
     * but capped at 1.
     */
    public Color getHighlightColor()
    {
        float[] hsb = new float[3];
        // With the default 0xF9C20F, brightness is 249/255 ≈ 0.98, so adding 0.2 hits the cap of
        // 1. Saturation (249 − 15)/249 ≈ 0.94 drops to about 0.75.
        Color.RGBtoHSB(mainColor.getRed(), mainColor.getGreen(), mainColor.getBlue(), hsb);
        Color highlightColor = Color.getHSBColor(hsb[0], hsb[1] * 0.8f, Math.min(1, hsb[2] + 0.2f));
        return highlightColor;
    }


    public Color getTranslucentMainColor()
    {
        // Alpha 127 is just under half opacity and, unlike getMainColor, does not depend on the
        // style.
        return mainWithAlpha(127);
    }

    /**
     * Palette of five 8-bit entries in the order listed.
     */
    @Deprecated
    public IndexColorModel getIndexColorModel()
    {
        // Reads the fields directly, so the layered alpha from getMainColor does not reach the
        // palette.
        Color[] colors = {
            this.backgroundColor,   // index 0
            this.mainColor,         // index 1
            this.beatColor,         // index 2
            this.loopColor,         // index 3
            Color.GREEN             // index 4
        };
        int numEntries = colors.length;

        byte[] r = new byte[numEntries];
        byte[] g = new byte[numEntries];
        byte[] b = new byte[numEntries];

        for(int i = 0; i < numEntries; ++i)
        {
            // The byte casts wrap values above 127 to negatives; IndexColorModel reads the arrays
            // as unsigned, so 0xF9 still means 249.
            r[i] = (byte)colors[i].getRed();
            g[i] = (byte)colors[i].getGreen();
            b[i] = (byte)colors[i].getBlue();
        }

        // Only the background's alpha is checked. A non-positive value makes palette index 0 the
        // transparent pixel; otherwise every entry is opaque, since no entry's alpha is copied
        // into the palette.
        if (backgroundColor.getAlpha() <= 0)
          return new IndexColorModel(8, numEntries, r, g, b, 0);

        else
          return new IndexColorModel(8, numEntries, r, g, b);
    }

    /**
     * Only set through setDirty; no color setter changes it.
     */
    public boolean isDirty()
    {
        return dirty;
    }

    public void setDirty(boolean set)
    {
        dirty = set;
    }

    /**
     * 63 out of 255 is roughly a quarter opacity.
     */
    public static final int LAYERED_ALPHA = 63;
}
