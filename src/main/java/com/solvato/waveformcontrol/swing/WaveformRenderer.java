/*
 * Builds a 512-pixel-wide strip image of one section of a track's waveform and scales it onto the
 * panel relative to the play position. paintWaveform drives the work: calculateWaveform sizes the
 * image through prepareImage and fills the WaveformData from the native player call. The bytes are
 * then scanned for a gain peak, the background is laid down, each pixel column is drawn from eight
 * bytes, and edge fades and silence hatching are added. paint later places the image using
 * startMs, lengthMs, zoom and pitch, rescaling its height by the ratio of the current gain to the
 * gain stored when it was drawn. Gradient and texture caches are static and indexed 0 or 1 by
 * first or second player, so every renderer shares them.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.core.WaveformData;
import com.solvato.waveformcontrol.core.WaveformSetting;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Renders a section of a waveform into an image and paints it onto the panel.
 *
 */
public final class WaveformRenderer {
    
    private static int instanceCount = 0;
    private WaveformView controller;
    WaveformPanel panel;
    private int playerID;
    private WaveformSetting style;
    /**
     * Reused between calls: calculateWaveform compares its name, gain (which holds the zoom) and
     * timestamp to skip recomputation, and locks it while those fields change.
     */
    private final WaveformData buffer = new WaveformData();
    // Start position and length
    long startMs, lengthMs;
    
    // Gain at the time the image was drawn; -1 if nothing is loaded
    private float loadProgress = 1f;
    /**
     * Off-screen strip, always 512 pixels wide, with its height set by prepareImage; it is
     * recreated only when that height changes.
     */
    private BufferedImage image;
    
    private Graphics2D imageGraphics;
    /**
     * Index 0 serves the first player and 1 the second; each entry is rebuilt when its height
     * differs from the current image height.
     */
    private static VolatileImage[] volatileGradients = new VolatileImage[2];
    private static BufferedImage[] gradients = new BufferedImage[2];   
    /**
     * A single pair shared by both players, rebuilt only when the tile size chosen from the zoom
     * changes.
     */
    private static TexturePaint activePattern, silencePattern;
    
    /**
     * paint sets painted to false on its early exits; paintWaveform sets dirty to true, and
     * invalidate sets it to false once something is loaded.
     */
    boolean painted = false, dirty = true;
    private Logger logger = Logger.getLogger(getClass().getName());
    public static boolean useVolatileGradient = false;
    
    static {
        // When both checks return true, blitImage draws from the VolatileImage gradient cache;
        // otherwise it uses the BufferedImage one.
        if (HC_OS.isMacOSX() && HC_Java.isJava18OrHigher()) {
            useVolatileGradient = true;
        } else {
            useVolatileGradient = false;
        }            
    }

    protected WaveformRenderer(WaveformView controller, WaveformPanel panel, int playerID) {
        instanceCount++;            
        this.controller = controller;
        this.panel = panel;
        this.playerID = playerID;
        this.style = controller.settings;
    }
    
    protected final long getEndMs() {
        return startMs + lengthMs;
    }
    
    protected final boolean isPlayheadVisible() {
        // The position comes from the controller, fed with the panel's sync position for the
        // player's groups, and is then tested like any other position.
        return isPositionVisible(controller.getPosition(true, panel.getSyncPosition(controller.getPlayer().getPlayerGroups())));
    }
    
    protected final boolean isPositionVisible(long playPositionMs) {
        if (panel == null || image == null) {
            return false;
        }
        // The section start's screen x is the panel centre plus delta in pixels, rounded half away
        // from zero. Example: startMs 1000, position 0, zoom 10, pitch 1 gives 100.5, truncated to
        // 100; with panelWidthHalf 400, s is 500.
        long delta = startMs - playPositionMs;
        int s = panel.panelWidthHalf + (int) (delta / panel.zoom / controller.pitch + (delta<0?-0.5:0.5));

        // Visible while the right edge, s plus the image width over pitch, is past the left border
        // and s is before the right border.
        if (s > -(int)(image.getWidth()/ controller.pitch)  && s < panel.panelWidth) {
            return true;
        }
        return false;
    }
    protected final void invalidate() {
        // With no length loaded, loadProgress becomes -1 so paint skips the gain rescaling.
        if (getEndMs() <= 0) {
            // Nothing loaded
            loadProgress = -1;
        } else {
            dirty = false;
        }
    }
    
    private int createVolatileGradient() {
        // The same index selects the gradient cache entry for this player.
        int i = controller.secondPlayer ? 1 : 0;
        
        // The gradient is one pixel wide, so only the height decides reuse; blitImage stretches it
        // across the image.
        if (volatileGradients[i] != null) {
            if (volatileGradients[i].getHeight() == image.getHeight())
                return i;
        }
        
        volatileGradients[i] = panel.getGraphicsConfiguration().createCompatibleVolatileImage(1, image.getHeight(), Transparency.OPAQUE);
        Graphics2D g = volatileGradients[i].createGraphics(); 
        // Clearing to the background first lets the translucent gradient blend onto that colour.
        g.setBackground(style.backgroundColor);
        g.clearRect(0, 0, volatileGradients[i].getWidth(), volatileGradients[i].getHeight());         
        
        if (!controller.secondPlayer) {
            // Both ends are white and differ only in alpha, zero versus 0x3F; the second player
            // gets the reversed direction.
            g.setPaint(new GradientPaint(0f, 0f, new Color(255*256*256+255*256+255, true), 0, volatileGradients[i].getHeight(), new Color(0x3FFFFFFF, true)));
        } else {
            g.setPaint(new GradientPaint(0f, 0f, new Color(0x3FFFFFFF, true), 0, volatileGradients[i].getHeight(), new Color(255*256*256+255*256+255, true)));
        }        
        g.fillRect(0, 0, volatileGradients[i].getWidth(), volatileGradients[i].getHeight());
        g.dispose();
        return i;
    }
    
    /**
     * Same as createVolatileGradient, but it caches an opaque TYPE_INT_RGB BufferedImage.
     */
    private int createGradient() {
        int i = controller.secondPlayer ? 1 : 0;
        
        if (gradients[i] != null) {
            if (gradients[i].getHeight() == image.getHeight())
                return i;
        }
        
        gradients[i] = panel.getGraphicsConfiguration().createCompatibleImage(1, image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = gradients[i].createGraphics(); 
        g.setBackground(style.backgroundColor);
        g.clearRect(0, 0, gradients[i].getWidth(), gradients[i].getHeight());         
        
        if (!controller.secondPlayer) {
            g.setPaint(new GradientPaint(0f, 0f, new Color(255*256*256+255*256+255, true), 0, gradients[i].getHeight(), new Color(0x3FFFFFFF, true)));
        } else {
            g.setPaint(new GradientPaint(0f, 0f, new Color(0x3FFFFFFF, true), 0, gradients[i].getHeight(), new Color(255*256*256+255*256+255, true)));
        }        
        g.fillRect(0, 0, gradients[i].getWidth(), gradients[i].getHeight());
        g.dispose();
        return i;
    }    
        
    
    /**
     * Tile size follows the zoom; the returned player index does not select anything here, because
     * both patterns are shared.
     */
    private int createTexturePatterns() {
        BufferedImage bi;
        Graphics2D g;
        int i = controller.secondPlayer ? 1 : 0;
        int m = 16;
        // Example: zoom 3 gives 64-pixel tiles, zoom 5 gives 32, zoom 10 keeps 16.
        if (panel.zoom < 4.166666666666667) {
            m = 64;
        } else if (panel.zoom < 8.333333333333334) {
            m = 32;
        }
        // Only activePattern is checked because both patterns are always built together at the
        // same size; with a null style nothing is rebuilt.
        if (activePattern != null && activePattern.getImage().getWidth() == m)
            return i;
        
        if (style != null) {

            // BufferedImage inherits TRANSLUCENT from Transparency, so this requests an image with
            // an alpha channel.
            bi = panel.getGraphicsConfiguration().createCompatibleImage(m, m, BufferedImage.TRANSLUCENT);
            g = bi.createGraphics();
            // If the configuration still returns an opaque image, the tile is filled with the
            // background so the gaps between stripes match it.
            if (bi.getTransparency() == Transparency.OPAQUE) {
                g.setBackground(style.backgroundColor);
                g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
            }
            // Active hatching uses alpha 15 and silence uses 63, so silent parts look denser.
            g.setColor(style.silenceColorWithAlpha(15));

            // A corner triangle and an opposite quadrilateral tile into diagonal stripes. With m
            // 16 the triangle is (0,0),(8,0),(0,8) and the quad is (16,0),(16,8),(8,16),(0,16).
            g.fillPolygon(new int[] {0, bi.getWidth()/2, 0}, new int[] {0, 0, bi.getHeight()/2}, 3);
            g.fillPolygon(new int[] {bi.getWidth(), bi.getWidth(), bi.getWidth()/2, 0}, new int[] {0, bi.getHeight()/2, bi.getHeight(), bi.getHeight()}, 4);
            g.dispose();
            activePattern = new TexturePaint(bi, new Rectangle(bi.getWidth(), bi.getHeight()));            


            bi = panel.getGraphicsConfiguration().createCompatibleImage(m, m, BufferedImage.TRANSLUCENT);
            g = bi.createGraphics();
            if (bi.getTransparency() == Transparency.OPAQUE) {
                g.setBackground(style.backgroundColor);
                g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
            }            
            g.setColor(style.silenceColorWithAlpha(63));

            g.fillPolygon(new int[] {0, bi.getWidth()/2, 0}, new int[] {0, 0, bi.getHeight()/2}, 3);
            g.fillPolygon(new int[] {bi.getWidth(), bi.getWidth(), bi.getWidth()/2, 0}, new int[] {0, bi.getHeight()/2, bi.getHeight(), bi.getHeight()}, 4);
            g.dispose();
            silencePattern = new TexturePaint(bi, new Rectangle(bi.getWidth(), bi.getHeight()));
        }    
        return i;
    }
    
    /**
     * Returns false when the computed height is zero or less, which makes calculateWaveform and
     * paintWaveform stop.
     */
    boolean prepareImage() {
        int height = panel.panelHeight;

        // Calculate sample height depending on style
        switch (style.style) {
            case STYLE_SPLITTED:
                // Example: panelHeight 101 gives the first player 50 rows and the second 101-50-1
                // = 50, leaving one row between them.
                height /= 2;
                if (controller.secondPlayer) {
                    height = panel.panelHeight - height - 1;
                }
                break;
                
            case STYLE_INVERTED:
                // Two thirds of the panel height, for example 90 becomes 60.
                height = (height << 1) / 3;
                boolean secondPlayer = controller.secondPlayer;
                break;
        }
 
        if (height <= 0) {
            return false;
        }

        // Do we need to reinitialize the image object?
        if (image == null || height != image.getHeight()) {
            // The 512-pixel width matches the 4096-byte buffer at 8 bytes per pixel and the 512
            // used in drawEdgeFades.
            image = panel.getGraphicsConfiguration().createCompatibleImage(512, height, BufferedImage.TRANSLUCENT);
            imageGraphics = image.createGraphics();
            
            if (image.getTransparency() != Transparency.OPAQUE) {
                // The background keeps the colour's RGB with alpha 0, so clearRect in blitImage
                // yields fully transparent pixels.
                imageGraphics.setBackground(new Color(style.backgroundColor.getRGB() & 0xFFFFFF, true) );
            } else {
                imageGraphics.setBackground(style.backgroundColor);
            }
            
            imageGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            imageGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
            
            // Turn off anti-aliasing for indexed images
            imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, (image.getType() == BufferedImage.TYPE_BYTE_INDEXED) ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
            
            imageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return true;
    }
    
    /**
     * A translucent image is only cleared; only an opaque image gets the stretched gradient as its
     * background.
     */
    void blitImage() {
            // Transparent image: reset rendering area as img might contain garbage
            if (image.getTransparency() != Transparency.OPAQUE) {
                imageGraphics.clearRect(0, 0, image.getWidth(), image.getHeight());
                return;
            }
            
            int i;
            if (useVolatileGradient) {
                i = createVolatileGradient();
                imageGraphics.drawImage(volatileGradients[i], 0, 0, image.getWidth(), image.getHeight(), null);
            }else{
                i = createGradient();
                imageGraphics.drawImage(gradients[i], 0, 0, image.getWidth(), image.getHeight(), null);
            }
    }
    
    /**
     * Times convert to image x as (t - startMs) / zoom. Example: startMs 5000, zoom 10,
     * fadeOutStart 6000 gives startX -500 and endX 100, so the leading hatch covers columns 0 to
     * 99 after clipping.
     */
    protected final void drawSilence(long fadeOutStart, long fadeInEnd) {
        if (fadeOutStart > 0) {
            int startX = (int)Math.round(-startMs / panel.zoom);
            int endX = (int) Math.round((fadeOutStart - startMs) / panel.zoom);

            fillSection(true, startX, endX-startX);
        }

        // The trailing hatch runs from one pixel after fadeInEnd to the track end.
        if (fadeInEnd >= fadeOutStart) {
            int startX = (int) Math.round((fadeInEnd-startMs) / panel.zoom);
            long len = controller.getPlayer().getLength();
            int endX=(int) Math.round((len-startMs) / panel.zoom);

            fillSection(true, startX+1, endX-startX);
        }

    }
    
    /**
     * An empty track hatches the whole strip. Otherwise the regions before the start and after the
     * end are hatched, and black fades darken the columns next to both edges.
     */
    private void drawEdgeFades() {
        long len = controller.getPlayer().getLength();
        
        if (len <= 0) {
            fillSection(false, 0, 512);
            return;
        }
        
        int startX = (int)Math.round(-startMs / panel.zoom);
        int endX = (int)Math.round((len-startMs) / panel.zoom);
        
        fillSection(false, 0, startX);
        // endX+1 keeps the last track column unhatched.
        fillSection(false, Math.max(0, endX+1), 512);
        
        // Alpha starts at 128 and shrinks by 0.8 per column until it is 0.5 or less, which gives
        // 25 columns per edge (128·0.8^24 ≈ 0.60, 128·0.8^25 ≈ 0.48).
        float alpha = 0x80;
        int i = 0;
        
        while (alpha > 0.5) {
            // Shifting the alpha into the top byte with hasAlpha true yields black at that alpha.
            imageGraphics.setColor(new Color(Math.round(alpha) << 24, true));
            imageGraphics.fillRect(startX+i, 0, 1, image.getHeight());
            imageGraphics.fillRect(endX-i, 0, 1, image.getHeight());
            alpha *= 0.8f;
            i++;
        }        
    }
    
    /**
     * Hatches a band one third of the image height; its vertical place depends on style and
     * player. Example: height 60 gives h 20, and the first player in split style gets y 40. Calls
     * that do not overlap the image return early.
     */
    private void fillSection(boolean paintSilence, int x, int w) {

        if (image == null || w <= 0 || x >= image.getWidth() || x <= -w) {
            return;
        }
        
        int y = 0;
        int h = (int) Math.round(image.getHeight() * (1.0 / 3));
        switch (style.style) {
            case STYLE_SPLITTED:
                y = controller.secondPlayer ? 0 : image.getHeight() - h;
                break;
            case STYLE_INVERTED:
                y = controller.secondPlayer ? image.getHeight() - h : 0;
                break;
            case STYLE_LAYERED:
                y = (image.getHeight() - h) / 2;
                break;
            case STYLE_LAYERED_POSITIVE:
                y = image.getHeight() - h;            
                break;
        }
        // h rounds to 0 for images under two rows, and then nothing is drawn.
        if (h > 0) {
            createTexturePatterns();

            imageGraphics.setPaint(paintSilence ? silencePattern : activePattern);
            imageGraphics.fillRect(x, y, w, h);
            // Resetting the paint keeps the texture from staying as the current paint for later
            // fills.
            imageGraphics.setPaint(Color.BLACK);
        }
    }
    
    /**
     * Returns false when the calculation fails or a NullPointerException occurs while drawing, and
     * true otherwise.
     */
    protected final boolean paintWaveform() {
        dirty = true;

        if (!calculateWaveform()) {
            return false;
        }

        // The gain peak is a moving average over the last 3 columns for each of the first two
        // bytes of every 8-byte column. Example: three columns of 30 sum to 90, average 30, peak
        // 30.
        int snippet = 0;
        int[][] lastValue = new int[2][3];
        int peak = -1;
        
        // start with baseline 0
        int[] lastSum = new int[lastValue.length];

        for (int i=0; i<buffer.count; i+=8) {

            // remove oldest values from avg
            for (int ch=0; ch<lastSum.length; ch++) {
                lastSum[ch] -= lastValue[ch][snippet];
                
                // negative values for first channel
                lastValue[ch][snippet] = (ch % 2 == 0) ?
                                            -(buffer.byteAt(i+ch))-1 : buffer.byteAt(i+ch);
                // add new values
                lastSum[ch] += lastValue[ch][snippet];                            
            
                // remember peak value (avg)
                int v = (int) Math.round(((double)lastSum[ch]) / lastValue[0].length);
                if (v > peak)
                    peak = v;
            }
            snippet = (snippet + 1) % lastValue[0].length;
        }

        // A peak of zero or less leaves the controller's gain unchanged.
        if (peak > 0) {
            controller.updateGain(peak);
        }         
        
        try {
            if (image != null)  {
                blitImage();

                // Remember the gain used for this image
                loadProgress = getEndMs() > 0 ? controller.getGain() : -1;

                if (loadProgress <= 0) {
                    // Nothing loaded
                    drawEdgeFades();
                } else {
                    float usedGain = controller.gain;
                    drawEdgeFades();

                    int w = image.getWidth();
                    int h = image.getHeight();
                    int hc = h/2;
                    int ampNegPrev = Integer.MIN_VALUE;
                    int ampPosPrev = Integer.MAX_VALUE;
                    boolean doNegative = false;
                    boolean doPositive = false;

                    // Layered draws both halves around the centre; split gives the first player
                    // the positive half and the second the negative; inverted swaps that;
                    // layered-positive draws only the positive half.
                    switch (style.style) {
                        case STYLE_LAYERED:
                            doPositive = doNegative = true;
                            break;

                        case STYLE_SPLITTED:
                            doPositive = !controller.secondPlayer;
                            doNegative = controller.secondPlayer;
                            break;

                        case STYLE_INVERTED:
                            doPositive = controller.secondPlayer;
                            doNegative = !controller.secondPlayer;
                            break;
                            
                        case STYLE_LAYERED_POSITIVE:
                            doPositive = true;
                            doNegative = false;
                            break;
                    }
                    
                    Color backgroundColor = style.getDisplayColor();
                    Color peakColor = style.pastelMainColor();
                    Color lineColor = style.mainColorWithAlpha(127);
                    
                    float[] hsv = new float[3];

                    // If data is out of the screen, dont render
                    for (int x = Math.max(0, -(int)Math.round(startMs / panel.zoom)), i=0; i<buffer.count && (x < w); x++) {
                        // Each column holds eight bytes: negative amplitude, positive amplitude,
                        // negative peak, positive peak, red, green, blue, and one byte skipped
                        // below. The ±0.5 before truncation rounds to nearest for each sign.
                        int ampNegCur = (int) ((buffer.byteAt(i++) * usedGain) - 0.5f);
                        int ampPosCur = (int) ((buffer.byteAt(i++) * usedGain) + 0.5f);
                        int peakNegCur = (int) ((buffer.byteAt(i++) * usedGain) - 0.5f);
                        int peakPosCur = (int) ((buffer.byteAt(i++) * usedGain) + 0.5f);

                        // Amplify color channels
                        int r = (int) ((buffer.byteAt(i++) << 1) + 0.5f);
                        int g = (int) ((buffer.byteAt(i++) << 1) + 0.5f);
                        int b = (int) ((buffer.byteAt(i++) << 1) + 0.5f);

                        i++;

                        Color.RGBtoHSB(r, g, b, hsv);
                        // Brightness is raised to at least 0.6 so dark colours stay visible.
                        if (hsv[2] < 0.6f) {
                            hsv[2] = 0.6f;
                        }
                        Color c = Color.getHSBColor(hsv[0], hsv[1], hsv[2]);
                        
                        // The peak colour is c blended with the display colour; its brighter form
                        // outlines the peaks.
                        Color blendedColor = ColorBlender.blend(new Color(c.getRed(), c.getGreen(), c.getBlue(), 255), style.getDisplayColor());
                        Color cPeakMax = blendedColor.brighter();
                        
                        imageGraphics.setColor(c);

                        int ampNeg;
                        int ampPos;
                        if (doPositive && doNegative) {
                            // Example: h 100, hc 50, ampNegCur -60, ampPosCur 70 gives rows 50-23
                            // = 27 to 50+27 = 77, because integer division truncates.
                            ampNeg = hc + ((ampNegCur * h) / 255);
                            ampPos = hc + ((ampPosCur * h) / 255);

                            imageGraphics.drawLine(x, ampNeg, x, ampPos);

                            ampNeg = hc + ((peakNegCur * h) / 255);
                            ampPos = hc + ((peakPosCur * h) / 255);
                            imageGraphics.setColor(blendedColor);

                            imageGraphics.drawLine(x, ampNeg, x, ampPos);

                        } else if (doPositive) {
                            // Anchored at the bottom using the larger magnitude, with 127 meaning
                            // full height. Example: h 60 and a value of 64 give 60-30 = 30.
                            ampPos = h - ((Math.max(-ampNegCur, ampPosCur) * h) / 127);
                            
                            drawGradientLine(imageGraphics, c, x, h, ampPos);
                            ampPos = h - ((Math.max(-peakNegCur, peakPosCur) * h) / 127);
                            
                            imageGraphics.setColor(blendedColor);
                            imageGraphics.drawLine(x, ampPos, x, h);
                            if (i > 0) {
                                imageGraphics.setColor(cPeakMax);
                                imageGraphics.drawLine(x-1, ampPosPrev, x, ampPos);
                            }
                            ampPosPrev = ampPos;
                        } else {
                            // Anchored at the top, scaled by 128 and shifted up one row. Example:
                            // h 60 and 64 give 29, drawn from row -1.
                            ampNeg = ((Math.max(-ampNegCur, ampPosCur) * h) / 128) - 1;
                            drawGradientLine(imageGraphics, c, x, ampNeg, -1);
                            ampNeg = ((Math.max(-peakNegCur, peakPosCur) * h) / 128) - 1;
                            
                            imageGraphics.setColor(blendedColor);
                            imageGraphics.drawLine(x, -1, x, ampNeg);
                            
                            if (i > 0) {
                                imageGraphics.setColor(cPeakMax);
                                imageGraphics.drawLine(x-1, ampNegPrev, x, ampNeg);
                            }
                            ampNegPrev = ampNeg;
                        }
                    }    

                    // With the beat grid off, -1 skips the leading hatch; a negative silenceStart
                    // becomes 0, which also skips it. The trailing hatch is drawn only when the
                    // effective silence end is at least that value.
                    drawSilence(controller.beatGridEnabled ? ((controller.silenceStart >= 0) ? controller.silenceStart : 0) : -1, controller.getEffectiveSilenceEnd());
                }
            }

            // Draws a frame, two corner diagonals and the start time in milliseconds onto the
            // image when WaveformSetting.isSupported() is true.
            if (WaveformSetting.isSupported()) {
                // paint waveform frame
                imageGraphics.setColor(style.pastelMainColor());
                imageGraphics.drawRect(0, 0, image.getWidth()-1, image.getHeight()-1);
                imageGraphics.drawLine(15, 0, 0, 15);
                imageGraphics.drawLine(image.getWidth()-16, image.getHeight()-1, image.getWidth()-1, image.getHeight()-16);
                imageGraphics.setColor(Color.white);
                imageGraphics.drawString(String.format("%d ms", startMs), 15, 13);
            }
            return true;
        } catch (NullPointerException ex) {
            return false;
        }
    }
    
    /**
     * Returns false only when prepareImage fails, the native call fails or an exception is thrown;
     * an unopened file or a handle that is not ready resets the buffer and still returns true.
     */
    private boolean calculateWaveform() {
        if (!prepareImage()) {
            return false;
        }                   
        
        try {
            if (controller.openFile()) {
                // Calculate waveform
                synchronized (buffer) {
                    String filename = controller.filename;
                    double zoom = panel.zoom;
                    
                    // A cache hit needs the same file, the same zoom (stored in gain) and the same
                    // start clamped at zero.
                    if (buffer.buffer != null && buffer.name.equals(filename) && buffer.gain == zoom && buffer.timestamp == Math.max(0, startMs)) {
                        return true;
                    }
                    // new zoom and startpos
                    long remainingMs = controller.getPlayer().getLength() - startMs;
                    if (buffer.buffer == null) {
                        // 4096 bytes hold 512 columns of 8 bytes.
                        buffer.buffer = UMBufferUtils.newByteBuffer(4096);
                    }
                    buffer.name = filename == null ? "" : filename;
                    buffer.gain = zoom;
                    // Example: startMs -1000, zoom 10, length 2000 gives remainingMs 3000. That
                    // yields -100 columns before the start and (3000-5120)/10 = -212 after the
                    // end, so count is 4096 - 312·8 = 1600 bytes, the 200 columns the track
                    // covers.
                    buffer.timestamp = Math.max(0, startMs);
                    // 8 bytes per pixel; skip the pixels before the start and after the end of the track
                    buffer.count = buffer.buffer.capacity() + ((Math.min(0, (int) Math.round(startMs / zoom))
                            + Math.min(0, (int) Math.round((remainingMs - (long) (zoom * 512.0 + 0.5)) / zoom))) << 3);
                }
                // A count of zero or less means the section lies outside the track, so the native
                // call is skipped.
                if (buffer.count > 0) {
                    Thread.yield();
                    long hFmod4PlayerDsp = controller.acquireFileHandle();
                    // A zero handle means the file is not ready yet; the buffer is reset but
                    // painting continues.
                    if (hFmod4PlayerDsp == 0) {
                        buffer.reset();
                        return true; // file not yet ready
                    }
                    try {
                        long res;
                        // The native call must return exactly 1; it gets the start time, buffer,
                        // byte count and zoom.
                        if ((res = PlayerFmod4.calcWaveform(hFmod4PlayerDsp, buffer.timestamp, buffer.buffer, buffer.count, buffer.gain)) != 1l) {
                            // fail                            
                            buffer.reset();
                            logger.warning("Failed calculating waveform, calcWaveform() returned " + res);
                            return false;
                        }

                    } finally {
                        // Once the handle has been acquired, the finally block releases it on
                        // every exit path.
                        controller.releaseFileHandle();
                    }
                }
                return true;
            } else {
                buffer.reset();
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", ex);
            return false;
        }
        return true;
    }
    
    /**
     * Draws one column from ystart to yend inclusive, with alpha rising linearly from 0 to full at
     * the middle and falling back to 0. Example: ystart 30, yend 60 gives mean 15 and middle 45;
     * row 40 gets alpha 170, row 45 255, row 60 0.
     */
    private void drawGradientLine(Graphics2D g, Color amplitude, int x, int yend, int ystart) {
        float a=0f;
        int mean = (yend-ystart)/2;
        int meanOffset = mean+ystart;
        for(int i = ystart; i < yend+1; i++) {
            if(i<meanOffset) {
                if(i-ystart==0) {
                    a=0f;
                }else {
                    a= ((float)(i-ystart)/(float)mean);
                }
            } else { 
                if(yend-meanOffset==0) {
                    a=0f;
                }else {
                    a= 1f - (((float)(i-meanOffset)/((float)yend-(float)meanOffset)));
                }
            }        
            // A fresh Color per row keeps the original RGB and changes only the alpha.
            amplitude = (new Color(amplitude.getRed(),amplitude.getGreen(),amplitude.getBlue(),(int)(a*255)));
            g.setColor(amplitude);
            g.drawLine(x, i, x, i);
        }
    } 
    
    
    
    /**
     * Computes the section's screen x and width the same way as isPositionVisible, with zoom·pitch
     * as the divisor. Returns the painted flag, which it sets to false on its early exits.
     */
    protected final boolean paint(Graphics g, long playPositionMs, int y, int h) {
        // calculate horizontal position
        if (image == null) {
            painted = false;
            return false;
        }
        long delta = startMs - playPositionMs;
        int x = (int) (delta / (panel.zoom * controller.pitch) + (delta<0?-0.5:0.5));
        int w = (int) ((delta  + lengthMs) / (panel.zoom * controller.pitch) + (delta + lengthMs<0?-0.5:0.5)) - x;  
        x += panel.panelWidthHalf;

        // A section more than three of its own widths past the left edge is marked not painted.
        if (x <= w * -3) {
            painted = false;
            return false;
        }
        if (x > -w && x < panel.panelWidth ) {
            // Only paint if at least partially visible

            int h0 = h;

            if (loadProgress > 0) {
                // The height follows the gain change since drawing, for example h 100, current
                // gain 1.5 and stored gain 1.0 give 150.
                h0 = (int) ((h * controller.getGain()) / loadProgress + 0.5);
            }

            // y of zero or less aligns to the bottom, for example h 100, h0 150, y 0 gives -50; a
            // positive y is used as the top.
            int startY = (y <= 0) ? h - h0 + y : y;
            
            // w0 uses lengthMs alone, while w comes from two rounded ends, so they can differ by a
            // pixel.
            int w0 = (int) (lengthMs / ( panel.zoom * controller.pitch)+0.5);

            g.drawImage(image, x, startY, w0, h0, null);  
        

            
            // If scaled, do a second pass to paint the rest of the new image
            
            int w1 = w - w0;
            // Any extra width is filled by stretching the image's last column.
            if (w1 > 0) {

                g.drawImage(image, x+w0, startY, x+w0+w1, startY+h0,
                        image.getWidth()-1, 0, image.getWidth(), image.getHeight(), null);
            }
        }
        return painted;
    }
    
} // class WaveformRenderer
