/*
 * Renders one player's waveform into a 512-pixel-wide off-screen image and blits it into the panel
 * relative to the play position. renderWaveform first runs calculateWaveform, which sizes the
 * image through prepareBuffer and has PlayerFmod4.calcWaveform fill a cached WaveformData with 8
 * values per pixel. It then clears the image, hatches regions outside the track and silent parts,
 * and draws one column per pixel in the style set in the settings. paint later stretches the image
 * by zoom, pixel ratio and the change in playback ratio since rendering, kept in scale. Background
 * columns and hatch textures are static, so every renderer shares them.
 */
package com.solvato.waveformcontrol.swing;

import com.solvato.model.pn.PlayerFmod4;
import com.solvato.model.pn.PlayerGroups;
import com.solvato.util.HC_Java;
import com.solvato.util.HC_OS;
import com.solvato.util.UMBufferUtils;
import com.solvato.waveformcontrol.core.WaveformData;
import com.solvato.waveformcontrol.core.WaveformSettings;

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

public final class WaveformRenderer
{
    /**
     * Counts constructed renderers; it is incremented in the constructor and never decremented
     * here.
     */
    private static int instanceCount = 0;
    private WaveformController controller; // readonly
    WaveformPanel panel;
    private int playerId; // readonly

    // settings
    private WaveformSettings settings; // ref to controller.settings for convenince
    /**
     * Cache of the last native samples, with the key, zoom, start and offset they were calculated
     * for; calculateWaveform locks on it while it checks and updates those fields.
     */
    private final WaveformData data = new WaveformData();

    // offset
    long offsetMs;
    /**
     * Length in ms that the buffer covers; paint turns offsetMs to offsetMs + durationMs into the
     * on-screen width.
     */
    long durationMs;
    // playback ratio the buffer was rendered with, <0 = scaling disabled
    private float scale = 1F;

    // image buffers
    private BufferedImage buffer;
    /**
     * Drawing context of buffer; prepareBuffer recreates it together with the buffer, and every
     * draw step reuses it.
     */
    private Graphics2D graphics;
    /**
     * One-pixel-wide background columns, index 0 for normal and 1 for inverted; they are static,
     * so all renderers share them, and they are rebuilt only when the buffer height changes.
     */
    private static VolatileImage[] volatileImages = new VolatileImage[2];
    private static BufferedImage[] bufferedImages = new BufferedImage[2];
    /**
     * Hatch textures for regions outside the track (normal) and for silent parts; all renderers
     * share them, and they are rebuilt when the zoom selects another tile size.
     */
    private static TexturePaint normalPaint;
    private static TexturePaint silencePaint;

    // state
    boolean painted = false;
    /**
     * Set by renderWaveform and cleared by onPlaybackStart when the waveform ends after 0 ms.
     */
    boolean dirty = true;

    private Logger logger  = Logger.getLogger(this.getClass().getName());

    /**
     * Selects the VolatileImage background path in drawBackground, which is used only for opaque
     * buffers.
     */
    public static boolean useVolatileImages = false;

    /**
     * Volatile images are enabled only when HC_OS.isMacOSX and HC_Java.isJava18OrHigher both
     * return true.
     */
    static
    {
        if(HC_OS.isMacOSX() && HC_Java.isJava18OrHigher())
        {
            useVolatileImages = true;
        }
        else
        {
            useVolatileImages = false;
        }
    }

    protected WaveformRenderer(WaveformController controller, WaveformPanel panel, int playerID)
    {
        instanceCount++;
        this.controller = controller;
        this.panel = panel;
        this.playerId = playerID;
        // A controller whose settings are not a WaveformSettings fails here with a
        // ClassCastException; style and colours are later read through this reference.
        this.settings = (WaveformSettings) controller.settings;
    }

    /**
     * Calculates the end milliseconds of the waveform.
     * @return offset in milliseconds + duration in milliseconds
     */

    protected final long getEndMs() { return this.offsetMs + durationMs; }

    /**
     * Checks if the waveform is currently visible
     * @return true if the waveform is (partially) visible, false otherwise
     */

    protected final boolean isVisible() {
        // Gets the play position for this panel's index within the current player's group, then
        // tests it the same way paint places the buffer.
        PlayerGroups playerGroup = this.controller.getPlayer().getPlayerGroups();
        int playerIndex = this.panel.getPlayerIndex(playerGroup);
        long playPosition = this.controller.getPlayPosition(true, playerIndex);
        return this.isVisibleAt(playPosition);
    }

    protected final boolean isVisibleAt(long playPositionMs)
    {
        // Without a panel or a rendered buffer, nothing can be on screen.
        if ((panel != null) && (buffer != null))
        {
            // the position relative to the middle of the panel in pixel, default wave without scaling
            long relPosMs = offsetMs - playPositionMs;
            // Offset from the panel centre in pixels, rounded half away from zero. Example: offset
            // 5000, play position 3000, zoom 10 and pixel ratio 1 give 200 px, so with a 400 px
            // half width the buffer starts at x 600.
            int relPosPx = panel.panelWidthHalf + (int)(relPosMs / panel.zoom / controller.pixelRatio + (relPosMs < 0 ? -0.5 : 0.5));
            // Visible while the left edge lies right of minus the buffer's on-screen width and
            // left of the panel's right edge.
            return relPosPx > -(int)(buffer.getWidth() / controller.pixelRatio) && relPosPx < panel.panelWidth;
        }
        else
        {
            return false;
        }
    }

    protected final void onPlaybackStart()
    {
        // A waveform that ends at or before 0 ms gets scale -1, so paint does not stretch it by
        // the playback ratio.
        if(this.getEndMs() <= 0)
        {
            this.scale = -1F;
        }
        else
        {
            dirty = false;
        }
    }

    private int prepareVolatileBackground()
    {
        int index = controller.inverted ? 1 : 0;
        // Rebuilt only when it is missing or its height no longer matches the buffer; it is 1 px
        // wide because drawBackground stretches it across the whole buffer.
        if((volatileImages[index] == null) || (volatileImages[index].getHeight() != buffer.getHeight()))
        {
            //TODO: buffer height must be panel height

            volatileImages[index] = panel.getGraphicsConfiguration().createCompatibleVolatileImage(1, buffer.getHeight(), Transparency.OPAQUE);
            Graphics2D gfx = volatileImages[index].createGraphics();
            gfx.setBackground(settings.backgroundColor);
            gfx.clearRect(0, 0, volatileImages[index].getWidth(), volatileImages[index].getHeight());

            // background gradient
            if(!controller.inverted)
            {
                // Translucent white over the background colour, with alpha 0 at the top rising to
                // 0x3F at the bottom; the inverted branch runs the gradient the other way.
                Color light = new Color(0x00FFFFFF, true);
                Color dark = new Color(0x3FFFFFFF, true);
                gfx.setPaint(new GradientPaint(0, 0, light, 0, volatileImages[index].getHeight(), dark));
            }
            else
            {
                Color light = new Color(0x00FFFFFF, true);
                Color dark = new Color(0x3FFFFFFF, true);
                gfx.setPaint(new GradientPaint(0, 0, dark, 0, volatileImages[index].getHeight(), light));
            }
            gfx.fillRect(0, 0, volatileImages[index].getWidth(), volatileImages[index].getHeight());
            gfx.dispose();
        }
        return index;
    }

    /**
     * Builds the same column as prepareVolatileBackground, but in a BufferedImage for the
     * non-volatile path.
     */
    private int prepareBackground()
    {
        int index = controller.inverted ? 1 : 0;
        if((bufferedImages[index] == null) || (bufferedImages[index].getHeight() != buffer.getHeight()))
        {
            //TODO: buffer height must be panel height
            bufferedImages[index] = panel.getGraphicsConfiguration().createCompatibleImage(1, buffer.getHeight(), Transparency.OPAQUE);
            Graphics2D gfx = bufferedImages[index].createGraphics();
            gfx.setBackground(settings.backgroundColor);
            gfx.clearRect(0, 0, bufferedImages[index].getWidth(), bufferedImages[index].getHeight());

            // background gradient
            if(!controller.inverted)
            {
                Color light = new Color(0x00FFFFFF, true);
                Color dark = new Color(0x3FFFFFFF, true);
                gfx.setPaint(new GradientPaint(0, 0, light, 0, bufferedImages[index].getHeight(), dark));
            }
            else
            {
                Color light = new Color(0x00FFFFFF, true);
                Color dark = new Color(0x3FFFFFFF, true);
                gfx.setPaint(new GradientPaint(0, 0, dark, 0, bufferedImages[index].getHeight(), light));
            }
            gfx.fillRect(0, 0, bufferedImages[index].getWidth(), bufferedImages[index].getHeight());
            gfx.dispose();
        }
        return index;
    }

    private int prepareHatchPaints()
    {
        int index = controller.inverted ? 1 : 0;
        // Tile size by zoom: below 400/96 it is 64 px, below 800/96 it is 32 px, otherwise 16 px.
        // For example, zoom 5 gives 32.
        int dim = 16;
        if(panel.zoom < 400.0 / 96)
        {
            dim = 64;
        }
        else if(panel.zoom < 800.0 / 96)
        {
            dim = 32;
        }
        // Both textures are rebuilt only when the tile size changed and settings exist; the
        // inversion index does not select separate paints.
        if((normalPaint == null || (normalPaint.getImage().getWidth() != dim)) && (settings != null))
        {
            // prepare the normal hatch paint
            BufferedImage texture = panel.getGraphicsConfiguration().createCompatibleImage(dim, dim, Transparency.TRANSLUCENT);
            Graphics2D gfx = texture.createGraphics();
            // An opaque tile is first cleared to the background colour, so its gaps show the
            // background rather than the image's initial pixels.
            if(texture.getTransparency() == BufferedImage.OPAQUE)
            {
                gfx.setBackground(settings.backgroundColor);
                gfx.clearRect(0, 0, texture.getWidth(), texture.getHeight());
            }
            gfx.setColor(settings.getTintColor(0x0F));
            // A top-left corner triangle plus a band along the anti-diagonal form diagonal stripes
            // that continue across tile borders when tiled.
            gfx.fillPolygon(new int[]{0, texture.getWidth() / 2, 0}, new int[]{0, 0, texture.getHeight() / 2}, 3);
            gfx.fillPolygon(new int[]{texture.getWidth(), texture.getWidth(), texture.getWidth() / 2, 0}, new int[]{0, texture.getHeight() / 2, texture.getHeight(), texture.getHeight()}, 4);
            gfx.dispose();
            normalPaint = new TexturePaint(texture, new Rectangle(texture.getWidth(), texture.getHeight()));

            // prepare silence paint
            texture = panel.getGraphicsConfiguration().createCompatibleImage(dim, dim, Transparency.TRANSLUCENT);
            gfx = texture.createGraphics();
            if(texture.getTransparency() == BufferedImage.OPAQUE)
            {
                gfx.setBackground(settings.backgroundColor);
                gfx.clearRect(0, 0, texture.getWidth(), texture.getHeight());
            }
            // Same pattern as the normal paint; only the argument passed to getTintColor differs.
            gfx.setColor(settings.getTintColor(0x3F));
            gfx.fillPolygon(new int[]{0, texture.getWidth() / 2, 0}, new int[]{0, 0, texture.getHeight() / 2}, 3);
            gfx.fillPolygon(new int[]{texture.getWidth(), texture.getWidth(), texture.getWidth() / 2, 0}, new int[]{0, texture.getHeight() / 2, texture.getHeight(), texture.getHeight()}, 4);
            gfx.dispose();
            silencePaint = new TexturePaint(texture, new Rectangle(texture.getWidth(), texture.getHeight()));
        }
        return index;
    }

    boolean prepareBuffer()
    {
        // The width is always 512 px; calculateWaveform and drawFadeEdges rely on this width.
        int bufLen = 512;
        int bufHeight = panel.panelHeight;
        //create initial image for waveform if needed
        switch(settings.style)
        {
            // Splitted style uses half the panel, so 101 gives 50. When inverted it takes the rest
            // minus one: 101 - 50 - 1 = 50, or 49 for a 100 px panel.
            case STYLE_SPLITTED:
                bufHeight /= 2;
                if(controller.inverted)
                {
                    // bufHeight/2 top padding
                    bufHeight = panel.panelHeight - bufHeight - 1;
                }
                break;
            case STYLE_INVERTED:
                // Inverted style uses two thirds of the panel, so 90 gives 60; other styles keep
                // the full height.
                bufHeight = (bufHeight << 1) / 3;
                if(controller.inverted)
                {
                }
                break;
        }

        // A collapsed panel gets no buffer, and calculateWaveform and renderWaveform then report
        // failure.
        if(bufHeight <= 0)
            return false;

        // The buffer and its graphics are recreated only when the height changes, because the
        // width never does.
        if((buffer == null) || (bufHeight != buffer.getHeight()))
        {
                buffer = panel.getGraphicsConfiguration().createCompatibleImage(bufLen, bufHeight, Transparency.TRANSLUCENT);
                graphics = buffer.createGraphics();
                if(buffer.getTransparency() != Transparency.OPAQUE)
                {
                    // The background colour with its alpha stripped, so clearRect leaves fully
                    // transparent pixels in a translucent buffer.
                    graphics.setBackground(new Color(settings.backgroundColor.getRGB() & 0x00FFFFFF, true));
                }
                else
                {
                    graphics.setBackground(settings.backgroundColor);
                }
                // Favours speed for the many single-column draws.
                graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        buffer.getType() == BufferedImage.TYPE_BYTE_INDEXED ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return true;
    }

    void drawBackground()
    {
        // A translucent buffer is only cleared; the gradient column is drawn only into opaque
        // buffers.
        if(buffer.getTransparency() != Transparency.OPAQUE)
        {
            // buffer isn't opaque, just clear it
            graphics.clearRect(0, 0, buffer.getWidth(), buffer.getHeight());
        }
        else
        {
            if(useVolatileImages)
            {
                int index = prepareVolatileBackground();
                // The 1 px column is stretched across the whole buffer width.
                graphics.drawImage(volatileImages[index], 0, 0, buffer.getWidth(), buffer.getHeight(), null);
            }
            else
            {
                int index = prepareBackground();
                graphics.drawImage(bufferedImages[index], 0, 0, buffer.getWidth(), buffer.getHeight(), null);
            }
        }
    }

    protected final void drawSilence(long silentPartStart, long silentPartEnd)
    {
        // Leading silence runs from the pixel of 0 ms to the pixel of silentPartStart. Offset
        // 2000, zoom 10 and start 5000 give x -200 and width 500, which drawing clips to the
        // buffer. A start of 0 or below skips this part, including the -1 renderWaveform passes
        // when not playing.
        if(silentPartStart > 0)
        {
            int silenceStartPx = (int)Math.round(-this.offsetMs / panel.zoom);
            int silenceEndPx = (int)Math.round((silentPartStart - this.offsetMs) / panel.zoom);
            fillRegion(true, silenceStartPx, silenceEndPx - silenceStartPx);
        }

        // Trailing silence runs from the pixel of silentPartEnd to the pixel of the track length
        // and starts one pixel right of that column.
        if(silentPartEnd >= silentPartStart)
        {
            int silenceStartPx = (int)Math.round((silentPartEnd - this.offsetMs) / panel.zoom);
            long lengthMs = controller.getPlayer().getLength();
            int silenceEndPx = (int)Math.round((lengthMs - this.offsetMs) / panel.zoom);
            fillRegion(true, silenceStartPx + 1, silenceEndPx - silenceStartPx);
        }
    }

    private void drawFadeEdges()
    {
        long trackLen = controller.getPlayer().getLength();

        // With no track loaded, the whole 512 px width is hatched and no edges fade.
        if(trackLen <= 0)
        {
            // no track loaded, fill the whole buffer
            fillRegion(false, 0, 512);
            return;
        }

        // Columns of 0 ms and of the track end in buffer pixels; the region left of the first and
        // right of the second (clamped to 0) are hatched.
        int startPx = (int)Math.round(-this.offsetMs / panel.zoom);
        int trackPx = (int)Math.round((trackLen - this.offsetMs) / panel.zoom);
        // fill parts before waveform
        fillRegion(false, 0, startPx);
        // fill parts beyond waveform
        fillRegion(false, Math.max(0, trackPx + 1), 512);

        // gradients
        float alpha = 128F;
        int i = 0;
        // Black columns fade inward from both edges. Alpha starts at 128 and is multiplied by 0.8
        // per column until it falls below 0.5, which gives 25 columns (128, 102, 82, ...).
        while(alpha > 0.5)
        {
            graphics.setColor(new Color(Math.round(alpha) << 24, true));
            graphics.fillRect(startPx + i, 0, 1, buffer.getHeight());
            graphics.fillRect(trackPx - i, 0, 1, buffer.getHeight());
            alpha *= 0.8F;
            i++;
        }
    }

    private void fillRegion(boolean silence, int x, int width)
    {
        // Nothing is drawn without a buffer, for a width of 0 or less, or when the region lies
        // wholly left or right of the buffer; partly visible regions are clipped by drawing.
        if((buffer == null) || (width <= 0) || (x >= buffer.getWidth()) || (x <= -width))
            return;

        // A third of the buffer height, rounded, so 60 px gives 20.
        int fillHeight = (int)Math.round(buffer.getHeight() * (1D / 3));
        int fillY = 0;
        // Placement follows the waveform's anchor. Splitted sits at the bottom unless inverted,
        // inverted style at the top unless inverted, layered positive at the bottom, and layered
        // in the centre (height 60 gives y 20). Other styles stay at y 0.
        switch(settings.style)
        {
            case STYLE_SPLITTED: fillY = controller.inverted ? 0 : (buffer.getHeight() - fillHeight); break;
            case STYLE_INVERTED: fillY = controller.inverted ? (buffer.getHeight() - fillHeight) : 0; break;
            case STYLE_LAYERED_POSITIVE: fillY = buffer.getHeight() - fillHeight; break;
            case STYLE_LAYERED: fillY = (buffer.getHeight() - fillHeight) / 2; break;
        }

        if(fillHeight > 0)
        {
            // The zoom may have changed the tile size, so the paints are refreshed before each
            // fill.
            prepareHatchPaints();
            graphics.setPaint(silence ? silencePaint : normalPaint);
            graphics.fillRect(x, fillY, width, fillHeight);
            // Resets the paint so that later drawing does not keep using the texture.
            graphics.setPaint(Color.BLACK);
        }
    }

    protected final boolean renderWaveform()
    {
        // dirty stays set until onPlaybackStart clears it.
        dirty = true;

        if(!calculateWaveform())
            return false;

        // Three-pixel moving window per channel for peak detection: wfBuffer holds the last three
        // values and wfAmple their sum.
        final int[][] wfBuffer = new int[2][3];
        final int[] wfAmple = new int[2];
        int wfBufferPos = 0;

        int wfPeak = -1;
        // Steps 8 values per pixel. Channel 0 takes the value at i, negated, minus one; channel 1
        // takes the value at i + 1. Channel 0 values -10, -20 and -30 become 9, 19 and 29, so the
        // third window averages 19. The first two windows still contain zeros.
        for (int i = 0; i < this.data.sampleCount; i += 8)
        {
            for(int chan = 0; chan < wfAmple.length; chan++)
            {
                wfAmple[chan] -= wfBuffer[chan][wfBufferPos];
                wfBuffer[chan][wfBufferPos] = (chan % 2 == 0) ? (-this.data.sample(i + chan) - 1) : (int)this.data.sample(i + chan);
                wfAmple[chan] += wfBuffer[chan][wfBufferPos];
                int a = (int)Math.round((double)wfAmple[chan] / wfBuffer[0].length);
                // wfPeak keeps the largest rounded window average over both channels.
                if(a > wfPeak)
                    wfPeak = a;
            }

            wfBufferPos = (wfBufferPos + 1) % wfBuffer[0].length;
        }

        // A peak of 0 or below leaves the controller's peak unchanged; this includes the -1 when
        // there are no samples.
        if(wfPeak > 0)
        {
            WaveformRenderer.this.controller.setPeak(wfPeak);
        }

        // blit the waveform
        try
        {
            if(this.buffer != null)
            {
                // clear back buffer
                this.drawBackground();

                // scaling
                this.scale = this.getEndMs() > 0 ? this.controller.getPlaybackRatio() : -1;
                // scale keeps the playback ratio used now, so paint can stretch the image by later
                // ratio changes; a waveform ending at or before 0 ms gets -1 and no columns.
                if(this.scale <= 0)
                {
                    // don't scale, just draw the edges
                    this.drawFadeEdges();
                }
                else
                {
                    float volume = controller.volume;
                    this.drawFadeEdges();
                    int bufferWidth = this.buffer.getWidth();
                    int bufferHeight = this.buffer.getHeight();
                    int bufferHalf = bufferHeight / 2;
                    int m1 = Integer.MIN_VALUE, m2 = Integer.MAX_VALUE;
                    boolean lower = false;
                    boolean upper = false;
                    // Splitted and inverted styles draw one half, anchored at the bottom (upper)
                    // or the top (lower), and inversion swaps them. Layered draws both halves
                    // around the centre, and layered positive draws only from the bottom. Other
                    // styles leave both flags false and use the top-anchored branch.
                    switch(settings.style)
                    {
                        case STYLE_SPLITTED:
                            upper = !controller.inverted;
                            lower = !upper;
                            break;
                        case STYLE_INVERTED:
                            upper = controller.inverted;
                            lower = !upper;
                            break;
                        case STYLE_LAYERED: lower = true; upper = true; break;
                        case STYLE_LAYERED_POSITIVE: lower = false; upper = true; break;
                    }

                    Color c = settings.getBlendColor();

                    Color frameColor = settings.getFrameColor();
                    settings.setAlpha(0x7F);
                    // First column: when offsetMs is negative, the pixels before the track start
                    // are skipped. Offset -1000 at zoom 10 starts at x 100, matching the shortened
                    // sampleCount.
                    int x = Math.max(0, -(int)Math.round(this.offsetMs / panel.zoom));

                    int p = 0;
                    // Each pixel consumes 8 values: two amplitude pairs (a, b and c2, d) scaled by
                    // volume and shifted by 0.5 before truncation, then red, green and blue
                    // doubled, then one skipped value.
                    while(p < this.data.sampleCount && x < bufferWidth)
                    {
                        int a = (int)((this.data.sample(p++) * volume) - 0.5F);
                        int b = (int)((this.data.sample(p++) * volume) + 0.5F);
                        int c2 = (int)((this.data.sample(p++) * volume) - 0.5F);
                        int d = (int)((this.data.sample(p++) * volume) + 0.5F);
                        int r = (int)((this.data.sample(p++) << 1) + 0.5F);
                        int g = (int)((this.data.sample(p++) << 1) + 0.5F);
                        int bl = (int)((this.data.sample(p++) << 1) + 0.5F);
                        // skip the alpha sample
                        p++;

                        float[] hsb = Color.RGBtoHSB(r, g, bl, new float[3]);
                        // Brightness below 0.6 is raised to 0.6; hue and saturation are kept.
                        if(hsb[2] < 0.6F)
                            hsb[2] = 0.6F;
                        Color waveformColor = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
                        Color waveformRGBColor = new Color(waveformColor.getRed(), waveformColor.getGreen(), waveformColor.getBlue(), 0xFF);
                        Color blendColor = ColorUtils.blend(waveformRGBColor, settings.getBlendColor());
                        Color frontColor = blendColor.brighter();
                        graphics.setColor(waveformColor);

                        // layered
                        if(upper && lower)
                        {
                            // Layered: both pairs are scaled around the centre by height/255 with
                            // integer division. Height 100 with a -40 and b 40 gives a line from
                            // 35 to 65, and the second pair is drawn over it in the blend colour.
                            int e1 = bufferHalf + (b * bufferHeight / 255);
                            int f1 = bufferHalf + (a * bufferHeight / 255);
                            graphics.drawLine(x, f1, x, e1);

                            int e2 = bufferHalf + (d * bufferHeight / 255);
                            int f2 = bufferHalf + (c2 * bufferHeight / 255);
                            graphics.setColor(blendColor);
                            graphics.drawLine(x, f2, x, e2);
                        }

                        // anchored at the bottom
                        else if(upper)
                        {
                            // Bottom-anchored: the larger magnitude of the pair is scaled by
                            // height/127, so height 100 and 64 give y 50. A gradient line rises to
                            // that point, the second pair is filled in the blend colour, and a
                            // brighter line joins it to the previous column's top, kept in m2.
                            int e1 = bufferHeight - (Math.max(-a, b) * bufferHeight / 127);
                            drawGradientLine(graphics, waveformColor, x, bufferHeight, e1);
                            int e2 = bufferHeight - (Math.max(-c2, d) * bufferHeight / 127);
                            graphics.setColor(blendColor);
                            graphics.drawLine(x, e2, x, bufferHeight);
                            if(p > 0)
                            {
                                graphics.setColor(frontColor);
                                graphics.drawLine(x - 1, m2, x, e2);
                            }
                            m2 = e2;
                        }

                        // anchored at the top
                        else
                        {
                            // Top-anchored mirror: the magnitude is scaled by height/128, lines
                            // run down from -1, and m1 carries the previous column's end.
                            int e1 = (Math.max(-a, b) * bufferHeight / 128) - 1;
                            drawGradientLine(graphics, waveformColor, x, e1, -1);
                            int e2 = (Math.max(-c2, d) * bufferHeight / 128) - 1;
                            graphics.setColor(blendColor);
                            graphics.drawLine(x, -1, x, e2);
                            if(p > 0)
                            {
                                graphics.setColor(frontColor);
                                graphics.drawLine(x - 1, m1, x, e2);
                            }
                            m1 = e2;
                        }
                        // advance to next pixel
                        x++;
                    }

                    // draw silent parts
                    this.drawSilence(this.controller.playing ? (this.controller.playbackMs >= 0 ? this.controller.playbackMs : 0) : -1, this.controller.getLengthMs());
                }
            }

            // draw debug overlay
            if(WaveformSettings.isDebugEnabled())
            {
                // Debug overlay: a buffer frame, two corner diagonals and the offset in ms at the
                // top left.
                graphics.setColor(settings.getFrameColor());
                graphics.drawRect(0, 0, buffer.getWidth() - 1, buffer.getHeight() - 1);
                graphics.drawLine(15, 0, 0, 15);
                graphics.drawLine(buffer.getWidth() - 16, buffer.getHeight() - 1, buffer.getWidth() - 1, buffer.getHeight() - 16);
                graphics.setColor(Color.white);
                graphics.drawString(String.format("%d ms", offsetMs), 15, 13);
            }

            return true;
        }
        catch (NullPointerException npe)
        {
            // Any NullPointerException while drawing is turned into a false result instead of
            // propagating.
            return false;
        }
    }

    private boolean calculateWaveform()
    {
        // Buffer sizing comes first; a zero-height panel ends the calculation.
        if(!prepareBuffer())
            return false;

        try
        {
            // generate waveform in native code
            if(controller.isReady())
            {
                // Locks data while checking the cache and storing new parameters; the native
                // calculation below runs outside the lock.
                synchronized (data)
                {
                    // if the zoom changed or the source is a different one
                    // the cached data is invalidated and must be recalculated
                    String waveformKey = controller.waveformKey;
                    double zoom = this.panel.zoom;
                    // The cached samples are reused when the key, zoom and a non-negative offset
                    // all match. startMs and the track length are not compared.
                    if(this.data.buffer != null && this.data.key.equals(waveformKey) && this.data.zoom == zoom && this.offsetMs >= 0 && this.data.offsetMs == this.offsetMs)
                    {
                        return true;
                    }

                    // Milliseconds from the offset to the track end; used to drop pixels past the
                    // end.
                    long remainingMs = this.controller.getPlayer().getLength() - this.offsetMs;

                    // allocate memory for sample buffer
                    if(this.data.buffer == null)
                    {
                        // 4096 values, 512 pixels × 8; allocated once and then reused.
                        this.data.buffer = UMBufferUtils.newByteBuffer(4096);
                    }
                    this.data.key = waveformKey == null ? "" : waveformKey;
                    this.data.startMs = this.controller.startMs;
                    this.data.zoom = zoom;
                    // A negative offset is stored as 0, and the pixels left of the track are
                    // removed from sampleCount instead.
                    this.data.offsetMs = Math.max(0L, this.offsetMs);
                    // 8 values per pixel, pixels outside of the track are left out
                    this.data.sampleCount = this.data.buffer.capacity()
                            + ((Math.min(0, (int)Math.round(this.offsetMs / zoom))
                            + Math.min(0, (int)Math.round((remainingMs - (long)(zoom * 512.0 + 0.5)) / zoom))) << 3);
                }

                // sampleCount loses 8 values for each pixel outside the track. Zoom 10, offset
                // -1000 and a 3000 ms track cut 100 px on the left and 112 px on the right (4000 -
                // 5120 ms), leaving 2400 values, or 300 px. With no pixel in range the count is 0
                // or less, and nothing is calculated.
                if(this.data.sampleCount > 0)
                {
                    // calculate waveform
                    Thread.yield();
                    // The native call fills data.buffer; any result other than 1 clears the cache,
                    // so the next call recalculates.
                    long ret = PlayerFmod4.calcWaveform(this.data.startMs, this.data.offsetMs, this.data.buffer, this.data.sampleCount, this.data.zoom);
                    if(ret != 1)
                    {
                        this.data.clear();
                        this.logger.warning("Failed calculating waveform, calcWaveform() returned " + ret);
                        return false;
                    }
                }
            }
            else
            {
                // When the controller is not ready, the cache is cleared and the method still
                // returns true.
                this.data.clear();
            }

            return true;
        }
        catch(Exception ex)
        {
            // Exceptions from the cache update or the native call are logged and reported as
            // failure.
            this.logger.log(Level.SEVERE, "Unexpected exception in waveform calculation!", ex);
            return false;
        }
    }

    /**
     * Draws a vertical line pixel by pixel in c from ystart to yend inclusive. Alpha rises from 0
     * at ystart to full at the midpoint and falls back to 0 at yend. For ystart 0 and yend 10, the
     * midpoint is 5 and alpha is 0.4 at y 2 and 0 at y 10. A zero-length half gets alpha 0.
     */
    private void drawGradientLine(Graphics2D g2d, Color c, int x, int yend, int ystart)
    {
        float a;
        Color ac;
        int h = (yend - ystart) / 2;
        int om = h + ystart;

        for(int y = ystart; y < yend + 1; y++)
        {
            if(y < om)
            {
                // above zero
                a = (y - ystart == 0) ? 0F : ((float)(y - ystart) / h);
            }
            else
            {
                // below zero
                a = (yend - om == 0) ? 0F : (1F - ((float)(y - om) / (yend - om)));
            }
            ac = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int)(a * 0xFF));
            g2d.setColor(ac);
            g2d.drawLine(x, y, x, y);
        }
    }

    /**
     * Blits the buffer at the play position by turning offsetMs and offsetMs + durationMs into
     * panel pixels using zoom × pixel ratio. It returns false when nothing is loaded or the buffer
     * lies three widths or more left of the panel; otherwise it draws the buffer if it overlaps
     * the panel. The returned painted field is only ever cleared here.
     */
    protected final boolean paint(Graphics g, long playPositionMs, int paintPositionY, int paintHeight)
    {
        // don't paint if nothing has been loaded
        if(buffer == null)
        {
            painted = false;
            return false;
        }

        // the position relative to the middle of the panel in pixel, default wave without scaling
        long relPosMs = offsetMs - playPositionMs;

        double scaledZoom = panel.zoom * controller.pixelRatio;
        // Both ends are rounded half away from zero, so widthPx tracks the duration: 5120 ms at
        // zoom 10 and ratio 1 gives 512 px.
        int relPosPx = (int)(relPosMs / scaledZoom + (relPosMs < 0 ? -0.5 : 0.5));
        relPosMs += durationMs;
        int endPosPx = (int)(relPosMs / scaledZoom + (relPosMs < 0 ? -0.5 : 0.5));
        int widthPx = endPosPx - relPosPx;
        relPosPx += panel.panelWidthHalf;

        // Three widths or more left of the panel: painted is cleared and false is returned.
        if(relPosPx <= widthPx * -3)
        {
            painted = false;
            return false;
        }

        if((relPosPx > -widthPx) && (relPosPx < panel.panelWidth))
        {
            int interAltDrawY = paintHeight;
            // The height follows the change in playback ratio since rendering: paintHeight 100, a
            // current ratio of 1.1 and scale 1.0 give 110 px.
            if(scale > 0)
                interAltDrawY = (int) ((paintHeight * controller.getPlaybackRatio() / scale) + 0.5);

            // vertically shift the waveform to the bottom
            if(paintPositionY <= 0)
                paintPositionY += paintHeight - interAltDrawY;

            /*
             * first blit the scaled or "native" part of the waveform
             */
            long drawMs = durationMs;

            // draw, scaling if needed
            int width = (int)(drawMs / scaledZoom + 0.5);
            // The buffer is stretched to width × interAltDrawY. A paintPositionY of 0 or below was
            // first moved by paintHeight minus that height, e.g. by -10 for 110 px, so the bottom
            // stays aligned.
            g.drawImage(buffer, relPosPx, paintPositionY, width, interAltDrawY, null);

            // blit the 1:1 part of the waveform if necessary
            int overflow = widthPx - width;
            // Any width left past the stretched image is filled by stretching the buffer's last
            // column.
            if(overflow > 0)
            {
                // sx1, sy1, sx2, sy2
                g.drawImage(buffer, relPosPx + width, paintPositionY, relPosPx + width + overflow, paintPositionY + interAltDrawY, buffer.getWidth() - 1, 0, buffer.getWidth(), buffer.getHeight(), null);
            }
        }

        return painted;
    }
}
