/*
 * Draws the blurb with OpenGL as a background texture, an optional cover image and two text lines
 * for artist and title. init loads the resources once; each later draw, while the controller
 * reports the blurb as active, rereads the settings if the layout changed, reloads resources, and
 * places everything relative to a uniform zoom. The zoom fits the blurb texture into a percentage
 * box of the drawable. The controller's animation position moves the whole group vertically and
 * sets the background's alpha. blurbChanged, called by the controller's listeners and by reshape,
 * marks layout and text dirty so that the next draw rebuilds the texture, the renderers and the
 * wrapped text.
 */
package com.solvato.widgets.video.blurb;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UMultilineTextRenderer;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.glutils.UTexture;

import java.awt.Color;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VideoBlurbUI extends UOpenGL_HC implements
        VideoBlurbChangeListener {

    /**
     * draw and setAnimPos do nothing until init has run once.
     */
    private boolean initialized;
    private UTexture blurbTexture;
    private UMultilineTextRenderer artistRenderer;
    private UMultilineTextRenderer titleRenderer;
    /**
     * Equals -height*zoom of the blurb texture at position 0 and 0 at position 1.
     */
    private float animOffsetY;
    private float aspectRatio = 1.0f;
    /**
     * Uniform scale applied to the blurb texture, its cover, the text offsets and the font sizes.
     */
    private float zoom = 1.0f;
    private UTexture coverTexture;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private String artistText = "";
    private String titleText = "";
    /**
     * Starts true, so the first draw takes the text branches before lastArtist.equals or
     * lastTitle.equals is ever called on a null value.
     */
    private boolean textDirty = true;
    private String lastArtist;
    private String lastTitle;
    /**
     * Reread from the preferences in draw while the layout is dirty.
     */
    private Blurb blurb = SystemPreferences.getInstance().getBlurb();
    private boolean layoutDirty = true;

    public VideoBlurbUI() {
        // Registration lets the controller's notifyListeners mark this view dirty.
        VideoBlurbController.getInstance().addListener(this);
    }

    public void init(UAutoDrawable drawable) {
        // Later calls are ignored; draw reloads resources each frame from then on.
        if (!initialized) {

            GL2 gl = drawable.getGL().getGL2();
            loadResources(gl, drawable.getWidth(), drawable.getHeight());
            initialized = true;
        }
    }

    /**
     * Loads the blurb texture and text renderers when the layout changed and fetches the current cover texture.
     */
    private void loadResources(GL2 gl, float width, float height) {

        // Textures and renderers are rebuilt only when missing or after a layout change; the cover
        // texture below is fetched on every call.
        if (blurbTexture == null || layoutDirty) {
            try {
                if (blurb != null) {
                    blurbTexture = VideoBlurbController.getInstance().getResourceTexture(gl, blurb.getImagePath());
                    if (blurbTexture != null) {

                        // Example: height 1080 at 20% over a texture height of 200 gives 1.08;
                        // width 1920 at 50% over a width of 800 gives 1.2; the minimum, 1.08,
                        // keeps both sides inside the box.
                        float blurbZoomY = height / 100f * blurb.getHeightPercent() / blurbTexture.getHeight();
                        float blurbZoomX = width / 100f * blurb.getWidthPercent() / blurbTexture.getWidth();
                        zoom = Math.min(blurbZoomY, blurbZoomX);
                    }
                    Font artistTextFont = blurb.getTextSettings().getArtistfont();
                    // Rebuilt whenever the layout changes, with the font size scaled by the current zoom.
                    if (artistRenderer == null || layoutDirty) {
                        if (artistRenderer != null) artistRenderer.dispose();
                        // The font size is truncated, for example 24 * 1.08 = 25.92 becomes 25;
                        // the old renderer is disposed first.
                        this.artistRenderer = new UMultilineTextRenderer(new Font(artistTextFont.getName(), artistTextFont.getStyle(),
                                (int) (artistTextFont.getSize() * zoom)));
                    }
                    Font titleTextFont = blurb.getTextSettings().getTitlefont();
                    if (titleRenderer == null || layoutDirty) {
                        if (titleRenderer != null) titleRenderer.dispose();
                        titleRenderer = new UMultilineTextRenderer(new Font(titleTextFont.getName(), titleTextFont.getStyle(),
                                (int) (titleTextFont.getSize() * zoom)));
                    }
                    if (blurbTexture != null) {

                        // The color string is read as hex, for example "FF8800" gives red 255,
                        // green 136, blue 0; a null string falls back to the blurb texture's
                        // inverse color, and a non-hex string throws a NumberFormatException that
                        // this catch does not handle.
                        int artistColorValue = blurb.getTextSettings().getArtistColor() != null ? Integer.parseInt(blurb.getTextSettings().getArtistColor(), 16) : -1;
                        if (artistColorValue == -1) {
                            artistRenderer.setColor(blurbTexture.getInverseBlurbColor());
                        } else {
                            Color c = new Color((artistColorValue >> 16) & 0xff, (artistColorValue >> 8) & 0xff, artistColorValue & 0xff);
                            artistRenderer.setColor(c);
                        }
                        int titleColorValue = blurb.getTextSettings().getTitleColor() != null ? Integer.parseInt(blurb.getTextSettings().getTitleColor(), 16) : -1;
                        if (titleColorValue == -1) {
                            titleRenderer.setColor(blurbTexture.getInverseBlurbColor());
                        } else {
                            Color c = new Color((titleColorValue >> 16) & 0xff, (titleColorValue >> 8) & 0xff, titleColorValue & 0xff);
                            titleRenderer.setColor(c);
                        }
                    }
                    // If loading the texture throws, this line is skipped, so layoutDirty stays
                    // true and the next frame tries again.
                    layoutDirty = false;
                    textDirty = true;
                }


            } catch (FileNotFoundException ex) {
                logger.log(Level.WARNING, "", ex);
            }

        }
        try {
            coverTexture = VideoBlurbController.getInstance().getCoverTexture(gl);
        } catch (FileNotFoundException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public void draw(UAutoDrawable drawable) {

        // Nothing is drawn while the controller is idle.
        if (initialized && VideoBlurbController.getInstance().isActive()) {

            GL gl_ = drawable.getGL();
            GL2 gl = gl_.getGL2();


            if (blurb == null || layoutDirty) {
                blurb = SystemPreferences.getInstance().getBlurb();
            }
            loadResources(gl, drawable.getWidth(), drawable.getHeight());
            // Without settings or a blurb texture nothing can be placed.
            if (blurb == null || blurbTexture == null) {
                return;
            }


            float animationPos = VideoBlurbController.getInstance().getAnimationPos();
            setAnimPos(animationPos);

            // Centers the scaled texture; for example, width 1920, texture width 800 and zoom 1.08
            // give 960 - 432 = 528.
            float startBlurbX = drawable.getWidth() / 2f - blurbTexture.getWidth() * zoom / 2f;
            // For example, 10% of a height of 1080 gives 108.
            float startBlurbY = drawable.getHeight() / 100f * blurb.getPosYPercent();

            float coverOffsetX = blurb.getCoverSettings().getPosX() * zoom;
            float coverOffsetY = blurb.getCoverSettings().getPosY() * zoom;

            if (coverTexture != null) {

                // Fits the cover into sizeX by sizeY while keeping its aspect ratio; a 500x500
                // cover in a 120x100 box gives min(0.24, 0.2) = 0.2, which is then multiplied by
                // zoom.
                float scaleFactorY = blurb.getCoverSettings().getSizeY() / coverTexture.getHeight();
                float scaleFactorX = blurb.getCoverSettings().getSizeX() / coverTexture.getWidth();
                float scaleFactorXY = Math.min(scaleFactorX, scaleFactorY);

                coverTexture.drawNonBlending(gl, coverOffsetX + startBlurbX, startBlurbY + animOffsetY + coverOffsetY, scaleFactorXY * zoom);
            }
            // The background's alpha follows the animation position, so it fades as it slides.
            blurbTexture.setAlpha(animationPos);
            blurbTexture.drawNonBlending(gl, startBlurbX, startBlurbY + animOffsetY, zoom);

            int textOffsetX = (int) (blurb.getTextSettings().getPosX() * zoom);
            // The text Y offset is the texture height minus posY, scaled; for example, (200 - 40)
            // * 1.08 = 172.8, truncated to 172.
            int textOffsetY = (int) ((blurbTexture.getHeight() - blurb.getTextSettings().getPosY()) * zoom);

            artistRenderer.beginRendering(drawable.getWidth(), drawable.getHeight());

            // Wrapped text is recomputed only when the text changed or is dirty; textDirty is not
            // cleared until the title branch, so both lines are rebuilt together.
            if (textDirty || !lastArtist.equals(VideoBlurbController.getInstance().getArtist())) {

                lastArtist = VideoBlurbController.getInstance().getArtist();
                if (blurb.getTextSettings().isForceUpperCase()) {
                    lastArtist = lastArtist.toUpperCase();

                }
                artistText = artistRenderer.calculatePointedString(lastArtist, blurb.getTextSettings().getSizeX() * zoom);

            }
            artistRenderer.draw3D(artistText, textOffsetX + startBlurbX, startBlurbY + animOffsetY + textOffsetY, 0, 1);
            // The artist line's height is used below to place the title line under it.
            float artistHeight = (float) artistRenderer.getCurrentBounds().getHeight();
            artistRenderer.endRendering();

            titleRenderer.beginRendering(drawable.getWidth(), drawable.getHeight());

            if (textDirty || !lastTitle.equals(VideoBlurbController.getInstance().getTitle())) {

                textDirty = false;
                lastTitle = VideoBlurbController.getInstance().getTitle();
                if (blurb.getTextSettings().isForceUpperCase()) {
                    lastTitle = lastTitle.toUpperCase();

                }
                titleText = titleRenderer.calculatePointedString(lastTitle, blurb.getTextSettings().getSizeX() * zoom);

            }

            // The title sits below the artist line, lowered by the artist's height plus a gap of 5
            // * zoom.
            titleRenderer.draw3D(titleText, textOffsetX + startBlurbX, startBlurbY + animOffsetY - 5 * zoom + textOffsetY - artistHeight, 0, 1);


            titleRenderer.endRendering();
        }
    }

    public void setAnimPos(float animPos) {
        if (initialized) {
            // Example: texture height 200 and zoom 1.08 give -216 at position 0, -108 at 0.5 and 0
            // at 1.
            animOffsetY = animPos * blurbTexture.getHeight() * zoom - blurbTexture.getHeight() * zoom;

        }
    }

    public void reshape(GLAutoDrawable drawable, int x, int y, int width,
            int height) {
        // Marking the layout dirty makes the next draw compute the zoom against the new drawable
        // size.
        aspectRatio = (float) width / (float) height;
        blurbChanged();
    }

    @Override
    public void blurbChanged() {
        textDirty = true;
        layoutDirty = true;
    }
}
