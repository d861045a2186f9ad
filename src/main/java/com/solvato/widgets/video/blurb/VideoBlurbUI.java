/*
 * Holds the GL-side state for drawing the blurb: the background texture, its fitted zoom, the text
 * renderers with their colours, and the cover texture. On the first frame drawFrame calls
 * loadBlurbResources, which asks VideoBlurbController for the textures. It registers as a change
 * listener, and onBlurbChanged marks the resources for reload and redraw. pixelScale is recomputed
 * on every frame.
 */
package com.solvato.widgets.video.blurb;

import com.jogamp.opengl.GL2;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.MonitorUtils;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UMultilineTextRenderer;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.glutils.UTexture;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VideoBlurbUI extends UOpenGL_HC implements VideoBlurbChangeListener {

    /**
     * While false, drawFrame loads resources; it is set only after the first load.
     */
    public boolean initialized;
    public UTexture blurbTexture;
    public UMultilineTextRenderer artistRenderer;
    public UMultilineTextRenderer titleRenderer;
    public float offsetY;
    public float baseZoom = 1f;
    /**
     * Default scale, replaced by the fitted zoom once the background texture loads.
     */
    public float zoom = 0.7f;
    public UTexture coverTexture;
    private Logger logger = Logger.getLogger(getClass().getName());
    public String artistText = "";
    public String titleText = "";
    /** The title and artist lines cut to the blurb width, as drawn. */
    public String pointedTitle = "";
    public String pointedArtist = "";
    public boolean needsRedraw = true;
    public String artistLabel;
    public String titleLabel;
    public Blurb blurb = SystemPreferences.getInstance().getBlurb();
    public boolean needsReload = true;
    private Font artistFont;
    private Font titleFont;
    public float pixelScale;

    public VideoBlurbUI() {
        // Registers with the shared controller so blurb changes set the reload flags.
        VideoBlurbController.getInstance().changeListeners.add(this);
    }

    public final void drawFrame(UAutoDrawable glad) {
        if (!initialized) {
            GL2 gl = glad.getGL().getGL2();
            loadBlurbResources(gl, glad.getWidth(), glad.getHeight());
            initialized = true;
        }
        // On macOS this is the inverse of the primary monitor's scale factor, e.g. a factor of 2.0
        // gives 0.5; on other systems it is 1.
        if (HC_OS.isMacOSX()) {
            GraphicsDevice monitor = MonitorUtils.getPrimaryMonitor();
            double sf = MonitorUtils.getScaleFactor(monitor);
            pixelScale = (float) (1 / sf);
        } else {
            pixelScale = 1;
        }
    }

    public void loadBlurbResources(GL2 gl, float widthParam, float heightParam) {
        // Reloads when no background texture exists yet or a change was signalled.
        if (blurbTexture == null || needsReload) {
            try {
                if (blurb != null) {
                    blurbTexture = VideoBlurbController.getInstance().loadTexture(gl, blurb.getImageURL());

                    if (blurbTexture != null) {
                        // Fits the texture inside both percentage limits while keeping its aspect
                        // ratio, e.g. 1080 px high at 20% with a 200 px texture gives 1.08, and
                        // 1920 px wide at 30% with a 400 px texture gives 1.44, so zoom is 1.08.
                        float newzoomY = heightParam / 100 * blurb.getHeightPercentage() / blurbTexture.getHeight();
                        float newzoomX = widthParam / 100 * blurb.getWidthPercentage() / blurbTexture.getWidth();
                        zoom = Math.min(newzoomY, newzoomX);

                    }

                    artistFont = blurb.getText().getArtistfont();
                    // Renderers are built once; later reloads keep the first fonts and update only
                    // the colours.
                    if (artistRenderer == null) {
                        artistRenderer = new UMultilineTextRenderer(new Font(artistFont.getName(), artistFont.getStyle(), artistFont.getSize()), true, false);
                    }
                    titleFont = blurb.getText().getTitlefont();
                    if (titleRenderer == null) {
                        titleRenderer = new UMultilineTextRenderer(new Font(titleFont.getName(), titleFont.getStyle(), titleFont.getSize()), true, false);
                    }

                    if (blurbTexture != null) {
                        int color;
                        // The colour is a hex string parsed base 16, e.g. "FF8000" gives red 255,
                        // green 128, blue 0; a null string yields -1, meaning use the texture's
                        // inverse colour, and a non-hex string throws NumberFormatException.
                        color = blurb.getText().getArtistColor() != null ? Integer.parseInt(blurb.getText().getArtistColor(), 16) : -1;

                        if (color == -1) {
                            artistRenderer.setColor(blurbTexture.getInverseBlurbColor());
                        } else {
                            // Only the low 24 bits are used, so any alpha byte is ignored.
                            Color col = new Color((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
                            artistRenderer.setColor(col);
                        }

                        color = blurb.getText().getTitleColor() != null ? Integer.parseInt(blurb.getText().getTitleColor(), 16) : -1;

                        if (color == -1) {
                            titleRenderer.setColor(blurbTexture.getInverseBlurbColor());
                        } else {
                            Color col = new Color((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
                            titleRenderer.setColor(col);
                        }
                    }
                    // Cleared only on a full pass; after a FileNotFoundException both flags stay
                    // as they were, so a later call tries again.
                    needsReload = false;
                    needsRedraw = true;
                }
            } catch (FileNotFoundException e1) {
                logger.log(Level.WARNING, "", e1);
            }
        }
        try {
            // Fetched on every call, even with no reload, so the cover follows the controller's
            // current image.
            coverTexture = VideoBlurbController.getInstance().getBlurbTexture(gl);
        } catch (FileNotFoundException e2) {
            logger.log(Level.WARNING, "", e2);
        }
    }

    @Override
    public final void onBlurbChanged() {
        // Both flags are set, so the next load re-reads the preferences and redraws.
        needsRedraw = true;
        needsReload = true;
    }
}
