package com.solvato.widgets.video;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_Persistence;
import com.solvato.util.UMBufferUtils2;
import com.solvato.waveformcontrol.beat.BeatListener;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.imagesampleplayer.ImageSamplePlayerWidget;
import com.solvato.widgets.imagesampleplayer.ImageSamplerSlotModel;
import com.solvato.widgets.video.blurb.VideoBlurbUI;
import com.solvato.widgets.video.chroma.GLChromaEffect;
import com.solvato.widgets.video.chroma.PhotoshopShader;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UCustomComponent;
import com.solvato.widgets.video.glutils.UMultilineTextRenderer;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.glutils.UShader;
import com.solvato.widgets.video.glutils.UTexture;
import com.solvato.widgets.video.karaoke.KaraokeEndWarningUI;
import com.solvato.widgets.video.karaoke.KaraokeFullSlideUI;
import com.solvato.widgets.video.screen.OverlayContainer;
import com.solvato.widgets.video.screen.xml.OverlayScreenDescription;
import com.solvato.widgets.video.visualization.VideoVisualizer;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.Gotcha;

/**
 * Abstract class for contents of a mix canvas panel, which is rendered to the
 * specific window and/or preview panel depending on the current layout.
 */
public abstract class VideoMixCanvas<T> implements GLEventListener, BeatListener
{
    // config
    /**
     * Integer range for picture in picture scaling of the LEFT and RIGHT
     * canvas types, from fullscreen (0) to smallest.
     */
    protected static final int SCALING_RANGE = 25;
    /**
     * Divisor for the picture in picture tiling steps.
     */
    protected static final int TILING_RANGE = 25;
    /**
     * Acceleration of pip shifting when holding the shift key for mouse wheel scrolling.
     */
    protected static final int SHIFT_ACCELERATION = 5;
    /**
     * The fraction of the remaining distance that every animated value moves per frame.
     */
    protected static final float ANIMATION_SPEED = 0.1f;
    /**
     * The offset of each black outline copy of the live text, in pixels.
     */
    protected static final int SHADOW_OFFSET = 1;
    /**
     * Slideshow zoom factor for transition mode 'layer'.
     */
    protected static final float TRANSITION_LAYER_FACTOR = 0.1f;
    /**
     * Slideshow zoom factor for transition mode 'zoom'.
     */
    protected static final float TRANSITION_ZOOM_FACTOR = 1.0f;
    
    // setup
    /**
     * Different types of mix canvas.
     * Picture-in-picture (BOTH) renders both videos and live text message.
     */
    public enum Type
    {
        LEFT,
        RIGHT,
        /** for picture in picture mode */
        BOTH,
        /** for the live lightbeam visualization only */
        LIGHTBEAM_SHADER_ONLY
    }

    // animation state
    /** 
     * Current picture-in-picture scaling values for LEFT/RIGHT and BOTH canvas types,
     * with range from {@link #SCALING_RANGE} (for LEFT, RIGHT) and 100 (for BOTH).
     */
    protected static int[] scaling = new int[2];
    /**
     * These values are static, so every canvas instance reads and writes the same state.
     */
    protected static int tiling = 0;
    protected static float[] scalingAnimated = new float[2];
    protected static float tilingAnimated = tiling;

    // common variables

    /** Logger of this class */
    protected Logger logger;
    
    /** main controller */
    protected VideoMixController controller;
    
    /**
     * The list is created on the first add and is null until then.
     */
    private ArrayList<UCustomComponent> customComponents;
    private KaraokeEndWarningUI karaokeEndWarningDisplay;
    private KaraokeFullSlideUI karaokeFullSlideDisplay;
    private OverlayContainer overlaycontainer;
    
    /**
     * Each player has 128 spectrum bins and 64 wave samples. Buffers 1 receive the average that is
     * passed to the visualizers.
     */
    private FloatBuffer spectrumBuffer1 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer1 = UMBufferUtils2.newFloatBuffer(64);
    private FloatBuffer spectrumBuffer2 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer2 = UMBufferUtils2.newFloatBuffer(64);
    private FloatBuffer spectrumBuffer3 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer3 = UMBufferUtils2.newFloatBuffer(64);
    private FloatBuffer spectrumBuffer4 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer4 = UMBufferUtils2.newFloatBuffer(64);
    
    /** system preferences */
    protected SystemPreferences prefs;
    /** type of mix canvas as set in the Constructor */
    protected Type type = Type.BOTH;
    /** Shader used for video blending */
    private UShader crossBlendingShader;
    /** Shader used for the photoshop blend modes */
    private PhotoshopShader photoshopShader = new PhotoshopShader();
    
    
    /** horizontal position for live text message */
    protected int messageX;
    /** vertical position for live text message */
    protected int messageY;
    /**
     * These positions are eased toward messageX and messageY in calculateAnimations.
     */
    protected float messageXAnimated;
    protected float messageYAnimated;
    /** Raised on each beat and decreased over time. */
    protected float beatAnimated;
    /** Used to render the live text message. */
    protected UMultilineTextRenderer livetextRenderer;
    /**
     * Used to render the debug output.
     */
    protected UMultilineTextRenderer debugRenderer;
    /**
     * Toggled between 0 and 1 on each debug frame.
     */
    protected int debugColor;
    /** Renders OpenGL based visualization for pip mode. */
    protected VideoVisualizer videoVisualizer;
    /** Renders live lightbeam visualisation to the merge window. */
    protected VideoVisualizer lightBeamVisualizer;
    /** Renders blurb messages as scrolling text. */
    protected VideoBlurbUI videoBlurbUI;
    /** current BPM calculated by the beat detection */
    protected double beatBPM = 120;
    protected GLChromaEffect chromaEffect = GLChromaEffect.getInstance();
    protected boolean contextStarted = false;
    
    /** The BufferedImage used for JavaFX rendering */
    protected BufferedImage jfxBuff;

    /**
     *  Constructs a mix canvas of the given type.
     *
     * @param type Sets the type of mix canvas, which defines its range and
     *             depends on the actual layout.
     *             Possible values are {@code LEFT, RIGHT, BOTH} (=default).
     *
     */
    public VideoMixCanvas(Type type)
    {
        this(type, null);
    }

    /**
     * Constructs a mix canvas of type BOTH.
     *
     * @param shareWith another GLAutoDrawable
     */
    public VideoMixCanvas(GLAutoDrawable shareWith)
    {
        this(Type.BOTH, shareWith);
    }

    /**
     * Constructs a mix canvas of the given type.
     *
     * @param type Sets the type of mix canvas, which defines its range and
     *             depends on the actual layout.
     *             Possible values are {@code LEFT, RIGHT, BOTH} (=default).
     *
     * @param shareWith another GLAutoDrawable
     */
    public VideoMixCanvas(Type type, GLAutoDrawable shareWith)
    {
        setType(type);

        // create renderers
        debugRenderer = new UMultilineTextRenderer(new Font(null, Font.BOLD, 14));

        logger = Logger.getLogger(this.getClass().getName());

        controller    = VideoMixController.getInstance();
        prefs         = SystemPreferences.getInstance();
        
        createCustomComponents();
    }

    /**
     * Modifies tiling parameters with pip window scaling, which at maximum
     * will make the image get indefinitely tiled out of the visible area.
     *
     * @param steps relative number of tiling steps from the current tiling setting
     */
    public static void changeTiling(int steps)
    {
        // Only the lower bound is clamped, so tiling can grow without limit.
        tiling += steps;
        if (tiling < 0)
            tiling = 0;
    }
    
    /**
     * Creates the karaoke overlay components for the supporting editions.
     */
    private void createCustomComponents()
    {
        try
        {
            if (NativeAudioPlayer.isProEntertain() || NativeAudioPlayer.isProDemoLicense() || NativeAudioPlayer.isPrivateCloud() || NativeAudioPlayer.isPrivateCloudDemo())
            {
                // Only the first karaoke-style file in the resource directory is used.
                ArrayList<URL> systemKaraokeDesign = HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getKaraokeDesignDirectory());
                
                for (URL defaultKaraokeDesign : systemKaraokeDesign)
                {
                    if (defaultKaraokeDesign.getPath().endsWith(FilenameExtensionFilterEnum.KARAOKE_STYLE.extensionFilter.getExtensions()[0]))
                    {
                        overlaycontainer = new OverlayContainer(defaultKaraokeDesign.toURI());
                        break;
                    }
                }

                if (overlaycontainer != null)
                {
                    OverlayScreenDescription screenDescription = overlaycontainer.getScreenDescription("default.xml");

                    // The end warning is added only when the default screen exists. Without a
                    // container or screen, no karaoke overlay is added.
                    if (screenDescription != null)
                    {
                        karaokeFullSlideDisplay = new KaraokeFullSlideUI(getCanvas(), overlaycontainer, screenDescription);
                        this.addUCustomComponent(karaokeFullSlideDisplay);

                        OverlayScreenDescription endwarningScreenDescription = overlaycontainer.getScreenDescription("endwarning.xml");

                        if (endwarningScreenDescription != null)
                        {
                            karaokeEndWarningDisplay = new KaraokeEndWarningUI(getCanvas(), overlaycontainer, endwarningScreenDescription);
                            this.addUCustomComponent(karaokeEndWarningDisplay);
                        }
                    }
                }
            }
        }
        catch (URISyntaxException e)
        {
            logger.log(Level.WARNING, "Karaoke doesn't properly run!", e);
        }
        catch (IOException e)
        {
            logger.log(Level.WARNING, "Karaoke doesn't properly run!", e);
        }
    }

    public abstract Canvas getCanvas();

    public abstract GLAutoDrawable getGLAutoDrawable();
    
    
    /**
     * Called by subclasses for init of common settings
     */
    protected void initCanvas()
    {
        getCanvas().setBackground(Color.BLACK);
        // A zero minimum and preferred size lets the layout shrink the canvas freely.
        getCanvas().setMinimumSize(new Dimension(0, 0));
        getCanvas().setPreferredSize(getCanvas().getMinimumSize());
        
        // The beat listener is registered here, so beat flashes start only after subclasses call
        // initCanvas.
        UMWaveformPanel.getInstance().getWaveformControl().getBeatDetector().addBeatListener(this); // beatlistener
        videoVisualizer = VideoVisualizer.getInstance();
        videoBlurbUI = new VideoBlurbUI();
    }
    
    public Type getType()
    {
        return type;
    }

    public void    setType(Type type)
    {
        // The type must be set before reset() runs, because reset chooses what to clear based on
        // it.
        this.type = type;
        this.reset();
        if(this.type==Type.LIGHTBEAM_SHADER_ONLY)
        {
            // Only the lightbeam canvas gets the second visualizer instance. Every other type
            // leaves it null.
            lightBeamVisualizer = VideoVisualizer.getSecondInstance();
        }
    }

    /**
     * Modifies picture-in-picture scaling values (range 0-100 for BOTH,
     * else 0-{@link #SCALING_RANGE}).
     *
     * @param   steps Number of steps to change in current direction (negative
     *          to shrink down before full screen size).
     */
    public void changeScaling(int steps)
    {
        // Index 1 belongs to BOTH. Every other type shares index 0, so LEFT and RIGHT canvases
        // always move together.
        int typeIndex = (type == Type.BOTH? 1: 0);
        scaling[typeIndex] += steps;
        int maxScaling = (type == Type.BOTH? 100: SCALING_RANGE);
        if (scaling[typeIndex] < 0)
            scaling[typeIndex] = 0;
        else if (scaling[typeIndex] > maxScaling)
            scaling[typeIndex] = maxScaling;
    }

    /**
     * Resets the current canvas to its default scaling.
     * Should be called in all cases which would require a reset to the default
     * PiP setup.
     */
    public void reset()
    {
        // BOTH reverts to scaling 0, which fits the video whole, and clears the shared tiling.
        // LEFT and RIGHT revert to SCALING_RANGE, which fills the canvas, and drop the live text
        // renderer, so drawLivetext returns early for them.
        if (type == Type.BOTH)
        {
            scaling[1] = 0;
            tiling = 0;
        }
        else
        {
            scaling[0] = SCALING_RANGE;
            livetextRenderer = null;
        }
    }

    
    /**
     * Smoothly updates all animation values.
     */
    protected void calculateAnimations()
    {
        // This is exponential easing. Each call moves the value 10% of the remaining distance.
        // Going from 0 toward 25, the values are 2.5, then 4.75, then 6.775, and so on.
        tilingAnimated  += (tiling - tilingAnimated) * ANIMATION_SPEED;
        for (int i = scalingAnimated.length - 1; i >= 0; i--)
            scalingAnimated[i]  += (scaling[i] - scalingAnimated[i]) * ANIMATION_SPEED;
        messageXAnimated    += (messageX - messageXAnimated) * ANIMATION_SPEED;
        messageYAnimated    += (messageY - messageYAnimated) * ANIMATION_SPEED;
        // The beat flash decays linearly by 0.08 per call. An amplitude of 1 reaches 0 after 13
        // calls.
        if (beatAnimated > 0)
            beatAnimated = Math.max(0, beatAnimated - 0.08f);
    }

    /**
     * Updates the live text font to a new font size, which is normalized to
     * the current canvas size.
     * This method is also executed upon canvas resizing, which is why it is
     * located in a separate method.
     * Only executed for the BOTH canvas type.
     */
    public void refreshLivetextFont()
    {
        if (type == Type.BOTH)
        {
            Font font = prefs.getLivetextFont();
                
            // create livetext font from main font, normalized to the canvas size
            float size = font.getSize() * Math.max(getCanvasWidth(), getCanvasHeight()) / 72 / 4;
            livetextRenderer = new UMultilineTextRenderer(font.deriveFont(size), true, false);
        }
    }

    /**
     * Modifies zoom and/or tiling of the visualization by handling related
     * mouse wheel events.
     *
     * @param e MouseEvent which could be also a MouseWheelEvent.
     */
    public void handleMouseEvent(MouseEvent e)
    {
        if (e instanceof MouseWheelEvent)
        {
            boolean isControlDown = e.isControlDown() || e.isMetaDown(); // META for macs
            
            // if control is not down we respect the tiling preference. If  ctrl is down we always do zoom.
            
            if (!isControlDown && !prefs.isVideoTilingEnabled())
                return;
                    
            int steps = ((MouseWheelEvent)e).getWheelRotation();
            // allow shift key as an accelerator when zooming
            if (e.isShiftDown())
                steps *= SHIFT_ACCELERATION;
            
            // Single-deck canvases scale in steps of 5. With shift held too, one notch moves 25
            // steps, the full SCALING_RANGE.
            if (type != Type.BOTH)
                steps *= SHIFT_ACCELERATION;
            // Modify the scale in the opposite direction as the mouse wheel/trackpad
            
            if(!isControlDown && type==Type.BOTH)
                VideoMixCanvas.changeTiling(steps);
            else
                changeScaling(-steps);
        }
        else
        {
            // any mouse button other than the left one resets the view
            if (!SwingUtilities.isLeftMouseButton(e))
                reset();
        }
    }

    /**
     * Draws the current videoIndex texture to the viewport.
     *
     * @param   gl GL context
     * @param   videoIndex Current slot number or A/B video as selected by the crossfader
     */
    protected void drawVideo(GL2 gl, int videoIndex)
    {
        Dimension videoSize = controller.getImageDimension(videoIndex);
        if (videoSize == null || !controller.isVideoLoaded(videoIndex))
            return;

        float scalex = getCanvasWidth() / (float)(videoSize.width);
        float scaley = getCanvasHeight() / (float)(videoSize.height);
        float scaleMin = Math.min(scalex, scaley);
        float scaleMax = Math.max(scalex, scaley);
        // interpolate between minimum and maximum possible scaling
        // factor, using the animated scaling value of the canvas type.
        int typeIndex = (type == Type.BOTH? 1: 0);
        // A worked example of this interpolation: for a 1920x1080 canvas and a 640x480 video,
        // scalex is 3 and scaley is 2.25. Scaling 0 gives ratio 1, so the scale is 2.25 and the
        // whole video fits, with padx 240 and pady 0. Scaling 25 gives ratio 0, so the scale is 3
        // and the video fills the width, with pady -180, which crops 180 pixels off the top and
        // bottom.
        float ratio = 1.0f - scalingAnimated[typeIndex] / (float)SCALING_RANGE;
        float scale = scaleMin * ratio + scaleMax * (1 - ratio);

        float padx = (getCanvasWidth() - videoSize.width * scale) * 0.5f;
        float pady = (getCanvasHeight() - videoSize.height * scale) * 0.5f;
        
        // only BOTH uses the texture in tiled mode
        float tilingOffset = (type == Type.BOTH? (float)tilingAnimated / (float)TILING_RANGE: 0);
        
        gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(videoIndex));
        UOpenGL_HC.drawQuad(gl, padx, pady, getCanvasWidth() - padx, getCanvasHeight() - pady, controller.getTextureCoords(videoIndex), tilingOffset);
    }

    protected void drawVideoSample(GL2 gl, float leftVideoAlpha, float rightVideoAlpha)
    {

        UByteBufferedTexture samplerTexture = controller.getVideoSamplerTexture();
        if (samplerTexture != null)
        {
            PhotoshopShader.BlendMode blendMode = controller.getCurrentBlendMode();
            // A non-normal blend mode binds its inputs to units 1 and 2 and leaves unit 0 unbound
            // for the sampler draw. The same condition must hold at the deactivate below, or the
            // shader would stay active.
            if (photoshopShader != null && blendMode != null && !blendMode.equals(PhotoshopShader.BlendMode.BlendNormal))
            {
                // USE THE VIDEOS FOR BLENDING
                if (!controller.isVideoLoaded(0) && !controller.isVideoLoaded(1))
                {
                    // if no videos then use the VideoLine playing overall
                    if (videoVisualizer != null && videoVisualizer.getFrameBuffer() != null)
                    {
                        // THIS MEANS WE USE THE VIDEO LINE
                        gl.glActiveTexture(GL2.GL_TEXTURE1);
                        gl.glBindTexture(GL2.GL_TEXTURE_2D, videoVisualizer.getFrameBuffer().getFboTex());
                        
                        // With no deck video loaded, the visualizer frame buffer takes the left
                        // input at full weight.
                        leftVideoAlpha=1;
                    }
                }
                else
                {
                    // THIS MEANS WE USE THE VIDEOS
                    gl.glActiveTexture(GL2.GL_TEXTURE1);
                    gl.glBindTexture(GL2.GL_TEXTURE_2D, controller.getTextureName(0));

                    gl.glActiveTexture(GL2.GL_TEXTURE2);
                    gl.glBindTexture(GL2.GL_TEXTURE_2D, controller.getTextureName(1));
                }

                gl.glActiveTexture(GL2.GL_TEXTURE0);
                gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);

                photoshopShader.activate(gl, (UTexture)null, (float)getCanvasWidth(), (float)getCanvasHeight());
                photoshopShader.setBlendMode(gl, blendMode, leftVideoAlpha, rightVideoAlpha);
            }

            samplerTexture.draw(gl, getCanvasWidth(), getCanvasHeight(), false);
            if (photoshopShader != null && blendMode != null && !blendMode.equals(PhotoshopShader.BlendMode.BlendNormal))
            {
                photoshopShader.deactivate(gl);
            }
        }
    }

    /**
     * Deletes all resources (when the canvas is destroyed).
     *
     * @param glAutoDrawable automatic drawable with OpenGL context
     */
    public void dispose(GLAutoDrawable glAutoDrawable)
    {
        if (crossBlendingShader != null)
        {
            crossBlendingShader.destroy(glAutoDrawable.getGL().getGL2());
            crossBlendingShader = null;
        }

        // The visualizer is detached only for BOTH, matching the attach in init.
        if (videoVisualizer != null && type == Type.BOTH)
        {
            videoVisualizer.detach(glAutoDrawable);
        }
        
        if (lightBeamVisualizer != null)
        {
            lightBeamVisualizer.detach(glAutoDrawable);
        }

        // The drawable is deleted last, after the shader and visualizers have released their
        // resources on it.
        UAutoDrawable.delete(glAutoDrawable);
    }

    /**
     * Draws the background image texture, fitted to the current canvas size.
     * Only used on BOTH (PIP) mode, so not affected by scaling and tiling.
     *
     * @param   glObject contains the GL2 context
     */
    protected void drawBackground(GL glObject)
    {
        GL2 gl = glObject.getGL2();
        UTexture texture = controller.getBackgroundTexture();
        if (texture != null)
            texture.drawScaled(gl, getCanvasWidth(), getCanvasHeight(), UTexture.Scale.valueOf(prefs.getBackgroundScale().scaleName));
    }

    /**
     * Draws the background slideshow, if activated.
     *
     * @param   gl GL context
     * @param   playerAlpha alpha fading value for the fader move between both players
     *
     * @return  true for the main background (image or slideshow) to get drawn
     */
    protected boolean drawSlideshow(GL2 gl, float playerAlpha)
    {
        VideoTransitionEnum transition = prefs.getSlideshowTransition();
        // per default use transparency
        float fade = controller.getSlideshowFade();
        float prevImageAlpha;
        float nextImageAlpha;
        
        switch(transition)
        {
            case CROSS:
            case LAYER: 
            case ZOOM:
                // simple case
                prevImageAlpha = fade;
                nextImageAlpha = 1 - fade;
                break;
            case BLACK:
                // BLACK shows the previous image only while fade is above 0.5 and the next image
                // only while it is below 0.5. For example, fade 0.75 gives 0.5 and 0, and fade 0.5
                // gives 0 and 0, which is a black moment.
                prevImageAlpha = Math.max(0, (fade - 0.5f) * 2);
                nextImageAlpha = Math.max(0, (0.5f - fade) * 2);
                break;
            case ADDITIVE:
                // ADDITIVE keeps both images at full alpha around the middle. For example, fade
                // 0.5 gives 1 and 1, and fade 0.8 gives 1 and 0.4.
                prevImageAlpha = Math.min(1, fade * 2);
                nextImageAlpha = Math.min(1, (1 - fade) * 2);
                break;
            default:
                nextImageAlpha = prevImageAlpha = 1.0f;
        }
        
        // prepare zoom factor for layer/zoom transition mode
        float zoom = 1.0f;
        if (transition == VideoTransitionEnum.LAYER)
        {
            // The zoom grows with the square of the fade. LAYER reaches 1.1 at fade 1, while ZOOM
            // shrinks the next image to 0 at fade 1.
            zoom += fade * fade * TRANSITION_LAYER_FACTOR;
        }
        else
        if(transition == VideoTransitionEnum.ZOOM)
        {
            zoom -= fade * fade * TRANSITION_ZOOM_FACTOR;
        }

        // draw output of fading player...
        gl.glColor4f(1, 1, 1, playerAlpha * nextImageAlpha);
        // A missing current texture returns false, so the caller draws the static background
        // instead of the slideshow.
        if (!drawSlideshowTexture(gl, controller.getSlideshowTexture(), zoom))
        {
            // don't draw further textures, but continue with the
            // main background
            return false;
        }
        
        if (fade > 0)
        {
            // draw output of faded out player over...
            zoom = 1;
            // apply zoom transition using inverted fading value
            if(transition == VideoTransitionEnum.ZOOM)
                zoom += (1 - fade) * (1 - fade) * TRANSITION_ZOOM_FACTOR;
        
            gl.glColor4f(1, 1, 1, playerAlpha * prevImageAlpha);
            drawSlideshowTexture(gl, controller.getSlideshowPreviousTexture(), zoom);
        }

        return true;
    }

    /**
     * Draws a single slideshow player texture.
     *
     * @param   gl GL context
     * @param   texture Texture object from a slideshow player
     * @param   zoom factor for layer/zoom transition mode
     *
     * @return  true for a texture to be drawn, false if it is null
     */
    protected boolean drawSlideshowTexture(GL2 gl, UTexture texture, float zoom)
    {
        if (texture == null)
            return false;

        float scale = Math.min((float)getCanvasWidth() / (float)(texture.getWidth()),
                               (float)getCanvasHeight() / (float)(texture.getHeight()));
        // apply zoom factor as calculated by the animation above
        scale *= zoom;
        float padx = (getCanvasWidth() - texture.getWidth() * scale) * 0.5f;
        float pady = (getCanvasHeight() - texture.getHeight() * scale) * 0.5f;
        // draw
        texture.drawPreserveAlpha(gl, padx, pady, scale);
        return true;
    }

    /**
     * Draws the logo texture, if available.
     *
     * @param   gl GL context
     */
    protected void drawLogo(GL2 gl)
    {
        UTexture texture = controller.getLogoTexture();
        if (texture != null)
        {
            float scale = Math.min(getCanvasWidth()  / (float)(texture.getWidth()),
                                   getCanvasHeight() / (float)(texture.getHeight()))
                          * prefs.getLogoSize();
            texture.drawByGeoAlignment(gl, getCanvasWidth(), getCanvasHeight(), prefs.getLogoMargin(), scale, prefs.getLogoAlignment(), prefs.getLogoTransparency());
        }
    }
    
    /**
     * Draws the image sample texture, if available.
     *
     * @param gl GL context
     */
    protected void drawImageSample(GL2 gl)
    {
        UTexture texture = controller.getImageSamplerTexture();
        ImageSamplePlayerWidget imageSampler = WidgetManager.getInstance().getImageSamplePlayerWidget();
        ImageSamplerSlotModel slotModel = imageSampler.getSelectedSlotModel();
        
        if (texture != null && slotModel != null)
        {
            float scale = Math.min(getCanvasWidth()  / (float)texture.getWidth(),
                                   getCanvasHeight() / (float)texture.getHeight()) * slotModel.getDisplaySettings().getSize();
            
            texture.drawByGeoAlignment(gl, getCanvasWidth(), getCanvasHeight(), slotModel.getDisplaySettings().getMargin(), scale, slotModel.getDisplaySettings().getAlignment(), slotModel.getDisplaySettings().getTransparency());
        }
    }

    protected abstract int getCanvasWidth();

    protected abstract int getCanvasHeight();
    
    /**
     * Draws the live webcam video input, if available.
     *
     * @param   gl GL context
     * @param   texture webcam texture
     */
    protected void drawWebcam(GL2 gl, UTexture texture)
    {
        if (texture != null)
        {
            float scale = Math.min((float)getCanvasWidth() / (float)(texture.getWidth()),
                                   (float)getCanvasHeight() / (float)(texture.getHeight()))
                          * prefs.getWebcamSize();
            // A webcam size preference of 0 gives scale 0, and nothing is drawn.
            if (scale > 0)
            {
                texture.drawByGeoAlignment(gl, getCanvasWidth(), getCanvasHeight(), prefs.getWebcamMargin(), scale, prefs.getWebcamAlignment(), prefs.getWebcamTransparency());
            }
        }
    }

    /**
     * Draws the current livetext.
     */
    protected void drawLivetext()
    {
        if (livetextRenderer == null || !prefs.getShowLivetext())
            return;

        String text = controller.getLivetext();
        if (text == null || text.length() <= 0)
            return;

        livetextRenderer.beginRendering(getCanvasWidth(), getCanvasHeight());
        
        Rectangle2D bounds = livetextRenderer.getBounds(text, false);
        
        int pad = getCanvasWidth() / 20;
        // Text wider than the canvas minus a 5% pad on each side is right-aligned at the pad, so
        // its start runs off the left edge. Otherwise it is centered. At a width of 1920 the pad
        // is 96.
        if (bounds.getWidth() > getCanvasWidth() - 2 * pad)
        {
            // text wider than the padded canvas: align it to the right
            messageX = getCanvasWidth() - (int)bounds.getWidth() - pad;
        }
        else
        {
            messageX = (getCanvasWidth() - (int)bounds.getWidth()) / 2;
        }

        // The preference is a percentage of the height left after one line of 6/5 font size. For
        // example, height 1080, font 160 and a position of 50 give (1080 - 192) / 100 × 50, which
        // is 444.
        messageY = (int)(((getCanvasHeight() - livetextRenderer.getFont().getSize() * 6 / 5) / 100.0) * prefs.getLivetextAlignmentYPos());
        
        // The eased positions are rounded to the nearest pixel.
        int x = (int) (messageXAnimated + 0.5f);
        int y = (int) (messageYAnimated + 0.5f);

        // The four black copies offset by one pixel form the outline. The colored text has to be
        // drawn after them so it lands on top.
        livetextRenderer.setColor(Color.BLACK);
        livetextRenderer.draw(text, x, y + SHADOW_OFFSET);
        livetextRenderer.draw(text, x + SHADOW_OFFSET, y);
        livetextRenderer.draw(text, x, y - SHADOW_OFFSET);
        livetextRenderer.draw(text, x - SHADOW_OFFSET, y);

        livetextRenderer.setColor(prefs.getLivetextColor());
        livetextRenderer.draw(text, x, y);

        livetextRenderer.endRendering();
    }

    /**
     * Draws a colored flash effect on the beat.
     *
     * @param gl GL context
     */
    private void drawBeat(GL2 gl)
    {
        gl.glBindTexture(GL.GL_TEXTURE_2D, 0);

        // The flash goes from green toward red as the beat grows. Its height is that fraction of
        // the canvas, so a beat of 1 covers the full height.
        gl.glColor4f(beatAnimated, 1 - beatAnimated, 0, 1);
        // do not move quad with tiling or shadow offset effects
        UOpenGL_HC.drawQuad(gl, 0, 0, getCanvasWidth(), getCanvasHeight() * beatAnimated, new TextureCoords(0, 0, 1, 1), 0);
    }

    /**
     * Draws an overlay with the full texture of the current deck.
     * This can be optionally activated as debug text display.
     *
     * @param gl GL context
     */
    private void drawDebug(GL2 gl)
    {
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        TextureCoords texCoords = new TextureCoords(0, 0, 1, 1);

        int lineHeight = 14;
        int x0 = 8;
        int x1 = 8 + Math.max(64, getCanvasWidth() / 3);
        int y0 = 8;

        String text = getCanvasWidth() + "x" + getCanvasHeight();
        int x = x0 + 3;
        int y = getCanvasHeight() - lineHeight - y0;
        Rectangle2D bounds = debugRenderer.getBounds(text);
        gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
        gl.glColor4f(0, 0, 0, 0.5f);
        UOpenGL_HC.drawQuad(gl, x + lineHeight - 2, y - (int)bounds.getY() + 2, x + lineHeight + (int)bounds.getWidth(), y - (int)bounds.getY() - (int)bounds.getHeight() - 2, texCoords, 0);
        debugRenderer.beginRendering(getCanvasWidth(), getCanvasHeight());
        debugRenderer.setColor(Color.WHITE);
        debugRenderer.draw(text, x + lineHeight, y);
        debugRenderer.endRendering();

        // 14x14 blinking indicator
        gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
        // debugColor flips between 0 and 1 every frame, which makes the square blink black and
        // white.
        gl.glColor4f(debugColor, debugColor, debugColor, 1);
        debugColor = 1 - debugColor;
        UOpenGL_HC.drawQuad(gl, x0, getCanvasHeight() - y0, x0 + 14, getCanvasHeight() - y0 - 14, texCoords, 0);

        // Deck B is drawn first, then deck A.
        for (int i = 1; i >= 0; i--)
        {
            Dimension dimension = controller.getTextureDimensions(i);
            // The thumbnail height keeps the texture's aspect ratio. For example, a width of 640
            // and a 1024x576 texture give 360 pixels above y0.
            int y1 = y0 + (x1 - x0) * dimension.height / dimension.width;

            // draw input texture
            gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
            gl.glColor4f(1, 1, 1, 0.5f);
            UOpenGL_HC.drawQuad(gl, x0 - 1, y0 - 1, x1 + 1, y1 + 1, texCoords, 0);

            gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(i));
            gl.glColor4f(1, 1, 1, 1);
            UOpenGL_HC.drawQuad(gl, x0, y0, x1, y1, texCoords, 0);

            Dimension videoSize = controller.getImageDimension(i);
            text = String.format("%c\n%dx%d\n%d FPS", (char)('A' + i), videoSize.width, videoSize.height, controller.getFPS(i));
            y = y1 - lineHeight;
            bounds = debugRenderer.getBounds(text);
            gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
            gl.glColor4f(0, 0, 0, 0.5f);
            UOpenGL_HC.drawQuad(gl, x - 2, y - (int)bounds.getY() + 2, x + (int)bounds.getWidth(), y - (int)bounds.getY() - (int)bounds.getHeight() - 2, texCoords, 0);
            debugRenderer.beginRendering(getCanvasWidth(), getCanvasHeight());
            debugRenderer.draw(text, x, y);
            debugRenderer.endRendering();

            y0 += y1;
        }

        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glColor4f(1, 0, 0, 0.9f);
        gl.glBegin(GL.GL_LINE_LOOP);
        gl.glVertex3f(1, 1, 0);
        gl.glVertex3f(getCanvasWidth(), 1, 0);
        gl.glVertex3f(getCanvasWidth(), getCanvasHeight(), 0);
        gl.glVertex3f(1, getCanvasHeight(), 0);
        gl.glEnd();
    }

    /**
     * Callback from detected Beat.
     *
     * @param playerID   ID of the player the beat was detected on
     * @param amplitude  Relative volume of the current beat (from 0 to 1)
     * @param currentBPM Detected Beats per Minute
     */
    @Override
    public void beatTicked(int playerID, double amplitude, double currentBPM)
    {
        // The larger value is kept, so a weak beat never cuts short a stronger flash that is still
        // fading.
        beatAnimated = Math.max(beatAnimated, (float)amplitude);

        try
        {
            GPlayer player = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(playerID);
            // The BPM is scaled by the player's pitch and time pitch. For example, 120 × 1.05 × 1
            // gives 126. If the lookup fails, the previous BPM is kept.
            beatBPM = (currentBPM * player.getPitch() * player.getTimePitch());
        }
        catch (GException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Initializes the controller, visualizers, shaders and custom components
     * for the OpenGL context.
     */
    public void init(GLAutoDrawable glDrawable)
    {
        UAutoDrawable drawable = UAutoDrawable.get(glDrawable);
        final GL gl = drawable.getGL();
        // Without GL2 support, the missing profile is reported and contextStarted stays
        // false, so display() draws nothing.
        if (  !gl.isGL2())
        {
         contextStarted=false;
         controller.setOpenGL2Missing(true);
         return;
        }
        
        // Swap interval 0 stops buffer swaps from waiting for vertical sync.
        gl.setSwapInterval(0);
        
        if (controller != null)
        {
            controller.initHook(drawable);
        }

        if (videoVisualizer != null && type == Type.BOTH)
        {
            videoVisualizer.attach(drawable);
        }
        
        if (lightBeamVisualizer != null && type == Type.LIGHTBEAM_SHADER_ONLY)
        {
            lightBeamVisualizer.attach(drawable);
        }

        if (chromaEffect != null && type == Type.BOTH)
        {
            chromaEffect.initShader(drawable);
            // Each shader is compiled here and then deactivated, so it is not left bound for the
            // first frame.
            chromaEffect.deactivate(gl.getGL2());
        }

        if (photoshopShader != null && type == Type.BOTH)
        {
            photoshopShader.initShader(drawable);
            photoshopShader.deactivate(gl.getGL2());
        }

        if (videoBlurbUI != null)
        {
            videoBlurbUI.init(drawable);
        }
        
        if (customComponents != null)
        {
            for (UCustomComponent comp : customComponents)
            {
                comp.init((GL2) gl);
            }
        }
        contextStarted=true;
    }

    /**
     * Callback of the drawable that draws the content of the mix canvas.
     *
     * @param glDrawable context in which the drawing takes place
     */
    @Override
    public void display(GLAutoDrawable glDrawable)
    {
        UAutoDrawable drawable = UAutoDrawable.get(glDrawable);
        
        // Frames are skipped until init has completed successfully on a usable context.
        if(!contextStarted)
            return;
        
        if(!getCanvas().isVisible() && drawable==null)
            return;
        final GL gl = drawable.getGL();
        final GL2 gl2 = gl.getGL2();
        
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        // blackout view
        // note: only do this for BOTH type
        if (type == Type.BOTH && controller.isBlackout())
            return;

        gl2.glMatrixMode(GL2.GL_PROJECTION);
        gl2.glLoadIdentity();
        gl2.glOrtho(0, drawable.getWidth(), 0, drawable.getHeight(), -1, 1);
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glEnable(GL.GL_BLEND);
        // SRC_ALPHA with ONE adds each layer onto the one below it, scaled by its alpha.
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL2.GL_ONE);

        // acquire crossfader alpha values, which defines the rendering also for
        // single left/right canvas
        float backgroundAlpha = 0;
        float leftVideoAlpha = 0;
        float rightVideoAlpha = 0;
        if (type == Type.LEFT)
        {
            leftVideoAlpha = 1;
            rightVideoAlpha = 0;
        }
        else
        if (type == Type.RIGHT)
        {
            leftVideoAlpha = 0;
            rightVideoAlpha = 1;
        }
        else
        if (type == Type.BOTH)
        {
            leftVideoAlpha = controller.getFadingValue(0);
            rightVideoAlpha = controller.getFadingValue(1);
            
            // when blending is disabled, only the dominant side is shown at full alpha
            if (!controller.isBlendingEnabled() && (leftVideoAlpha > 0 || rightVideoAlpha > 0))
            {
                leftVideoAlpha = leftVideoAlpha >= rightVideoAlpha ? 1 : 0;
                rightVideoAlpha = 1 - leftVideoAlpha;
            }
        }

        // make sure the movie frame is up to date
        // note that textures are only refreshed when they are used.
        if (leftVideoAlpha > 0)
            controller.refreshVideoTexture(gl, 0);

        if (rightVideoAlpha > 0)
            controller.refreshVideoTexture(gl, 1);

        // STILL EXPERIMENTAL: VIDEO SAMPLE
        boolean drawVideoSample = false;
        if (type == Type.BOTH && WidgetManager.getInstance().getVideoSamplePlayerWidget() != null && WidgetManager.getInstance().getVideoSamplePlayerWidget().getActiveSampleCount() > 0)
        {
            drawVideoSample = controller.refreshVideoSamplerTexture(gl2);
        }
        
        // calculate remaining alpha value for background
        if (leftVideoAlpha <= 0)
            backgroundAlpha = 1 - rightVideoAlpha;
        else
        if (rightVideoAlpha <= 0)
            backgroundAlpha = 1 - leftVideoAlpha;

        // video not loaded AND this deck active? set alpha of background to video alpha
        if (!controller.isVideoLoaded(0))
            backgroundAlpha = Math.max(backgroundAlpha, leftVideoAlpha);
        
        if (!controller.isVideoLoaded(1))
            backgroundAlpha = Math.max(backgroundAlpha, rightVideoAlpha);
        
        if (type == Type.BOTH)
        {
            gl2.glMatrixMode(GL2.GL_PROJECTION);
            gl2.glLoadIdentity();
            gl2.glMatrixMode(GL2.GL_MODELVIEW);
            gl2.glLoadIdentity();
            
            gl2.glOrtho(0, drawable.getWidth(), 0, drawable.getHeight(), -1, 1);
        }
        else
        {
            // no background for single canvas
            backgroundAlpha = 0;
        }

        // draw the background
        boolean drawSlideshow = false;
        if (backgroundAlpha > 0)
        {
            // show slideshow if activated
            if (prefs.isShowSlideshow())
            {
                controller.refreshBackgroundTextures(gl2);
                drawSlideshow = drawSlideshow(gl2, backgroundAlpha);
            }
            if (!prefs.isShowSlideshow() || !drawSlideshow)
            {
                controller.refreshBackgroundTextures(gl2);
                gl2.glColor4f(1, 1, 1, backgroundAlpha);
                drawBackground(gl);
            }
        }

        // the videoVisualizer is only used for the BOTH canvas type
        if (videoVisualizer != null && type == Type.BOTH && videoVisualizer.isValid())
        {
            if (videoVisualizer.useSpectrumBuffer())
                handleSpectrumBuffer();
            videoVisualizer.setRenderParameters(
                    backgroundAlpha,
                    beatAnimated, beatBPM,
                    (type == Type.BOTH? (float)tilingAnimated / (float)TILING_RANGE: 0),
                    prefs.getMaximumFPS(),
                    spectrumBuffer1,
                    waveBuffer1);
            
            videoVisualizer.display(drawable);
        }
        
        if (lightBeamVisualizer != null && type == Type.LIGHTBEAM_SHADER_ONLY && lightBeamVisualizer.isValid())
        {
            if (lightBeamVisualizer.useSpectrumBuffer())
                handleSpectrumBuffer();
            
            lightBeamVisualizer.setRenderParameters(
                    1,
                    beatAnimated, beatBPM,
                    (float)tilingAnimated / (float)TILING_RANGE,
                    prefs.getMaximumFPS(),
                    spectrumBuffer1,
                    waveBuffer1);
            
            // dispatch photoshop modes
            PhotoshopShader.BlendMode blendMode = controller.getCurrentBlendMode();

            // START
            if (photoshopShader != null && blendMode != null && !blendMode.equals(PhotoshopShader.BlendMode.BlendNormal))
            {
                photoshopShader.activate(gl2, (UTexture)null, (float)getCanvasWidth(), (float)getCanvasHeight());
                photoshopShader.setBlendMode(gl2, blendMode, leftVideoAlpha, rightVideoAlpha);
            }
            // END
            
            lightBeamVisualizer.display(drawable);
            
            if (photoshopShader != null && blendMode != null && !blendMode.equals(PhotoshopShader.BlendMode.BlendNormal))
            {
                photoshopShader.deactivate(gl2);
            }
        }

        // draw the two video mix textures
        if (crossBlendingShader == null || type == Type.LEFT || type == Type.RIGHT)
        {
            // at first left video
            if (leftVideoAlpha > 0)
            {                
                gl2.glColor4f(1, 1, 1, leftVideoAlpha);
                drawVideo(gl2, 0);
            }

            // then right video
            if (rightVideoAlpha > 0)
            {                
                gl2.glColor4f(1, 1, 1, rightVideoAlpha);
                drawVideo(gl2, 1);
            }
        }

        // draw the two video mix textures
        if (crossBlendingShader != null && type == Type.BOTH)
        {
            // at first left video (full opacity) (ON TEXTURE #0)
            
            // bind left/right player's textures
            gl.glActiveTexture(GL2.GL_TEXTURE1);
            gl.glBindTexture(GL2.GL_TEXTURE_2D, controller.getTextureName(0));

            gl.glActiveTexture(GL2.GL_TEXTURE2);
            gl.glBindTexture(GL2.GL_TEXTURE_2D, controller.getTextureName(1));
            
            // reset to the default texture
            gl.glActiveTexture(GL2.GL_TEXTURE0);
            gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);
            
            if (leftVideoAlpha > 0)
            {
                // draw left
                gl2.glColor4f(1, 1, 1, leftVideoAlpha);
                
                // NORMAL MODE VIDEO DECK
                drawVideo(gl2, 0);
            }

                
            // then right video (ON TEXTURE #1)
            // use opacity values of left and right player
            crossBlendingShader.activate(gl2, null, getCanvasWidth(), getCanvasHeight());
            crossBlendingShader.setUniformTextureId(gl2, "iChannel0", 1);
            crossBlendingShader.setUniformTextureId(gl2, "iChannel1", 2);
            crossBlendingShader.setParameterf(gl2, "leftVideoAlpha", leftVideoAlpha);
            crossBlendingShader.setParameterf(gl2, "rightVideoAlpha", rightVideoAlpha);

                
            gl2.glColor4f(1, 1, 1, 1);
            
            // draw again: right (always draws over the left one)
            drawVideo(gl2, 1);
                
            crossBlendingShader.deactivate(gl2);
        }
        
        // STILL EXPERIMENTAL: VIDEO SAMPLE
        if (type == Type.BOTH && drawVideoSample)
        {
            drawVideoSample(gl2, leftVideoAlpha, rightVideoAlpha);
        }

        // draw beat if enabled
        if (prefs.isBeatEffectEnabled())
            drawBeat(gl2);

        // PriORity:
        // - Webcam
        // - Logo
        // - Livetext

        // draw webcam
        if (type == Type.BOTH)
        {
            if (prefs.isShowWebcam())
            {
                UTexture tex = controller.getWebcamTexture(gl2);
                if (tex != null)
                {
                    boolean chromaEnabled = prefs.isWebcamChroma();
                    if (chromaEffect != null && chromaEnabled)
                    {
                        chromaEffect.activate(gl2, tex, tex.getWidth(), tex.getHeight());
                        chromaEffect.setIntensity(gl2, prefs.getChromaIntensity());
                    }
                    drawWebcam(gl2, tex);
                    if (chromaEffect != null && chromaEnabled)
                    {
                        chromaEffect.deactivate(gl2);
                    }
                }
            }
            
            // draw scrolling blurb texts
            if (prefs.isBlurbEnabled() && videoBlurbUI != null)
            {
                videoBlurbUI.draw(drawable);
            }

            // draw logo
            controller.refreshLogoTexture(gl2);
            drawLogo(gl2);
            
            // draw IMAGE SAMPLE
            boolean drawimageSample = false;
            if (type == Type.BOTH)
            {
                drawimageSample = controller.refreshImageSamplerTexture(gl2);
            
                ImageSamplePlayerWidget imageSampler = WidgetManager.getInstance().getImageSamplePlayerWidget();
            
                if (imageSampler != null)
                {
                    ImageSamplerSlotModel samplerSlotModel = imageSampler.getSelectedSlotModel();

                    if (samplerSlotModel != null && samplerSlotModel.getDisplaySettings().isActive())
                    {
                        drawImageSample(gl2);
                    }
                }
            }
            
        }

        // draw overlay message (disable texture for type BOTH!)
        gl.glDisable(GL.GL_TEXTURE_2D);
        drawLivetext();

        // draw debug overlay
        if (controller.isDebug())
            drawDebug(gl2);

        // FINALLY RESTORE OPENGL STATES
        gl.glDisable(GL.GL_BLEND);
        gl.glDisable(GL.GL_TEXTURE_2D);
        
        if (customComponents != null)
        {
            for (UCustomComponent comp : customComponents)
            {
                // Mix-window-only components are painted on BOTH whether or not they report
                // visible. All others are painted only when visible.
                if ((comp.isVisible() && !comp.isPaintOnlyInMixWindow()) || (comp.isPaintOnlyInMixWindow() && type == Type.BOTH))
                {
                    comp.paint((GL2) gl, getCanvasWidth(), getCanvasHeight());
                }
            }
        }
    }
    
    
    /**
     * Averages the spectrum and wave data of all playing players into the
     * first spectrum and wave buffers.
     */
    private void handleSpectrumBuffer()
    {
        try
        {
            // Players 1 to 4 are resolved through their player panels. A GException from any
            // lookup skips the whole averaging for this frame.
            GPlayer player1 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getPlayerID());
            GPlayer player2 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getPlayerID());
            GPlayer player3 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getPlayerID());
            GPlayer player4 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getPlayerID());

            int iBufferCounter = 0;
            if (player1.isPlaying())
            {
                player1.getSpectrum(spectrumBuffer1, 128, 0);

                player1.getWaveData(waveBuffer1, 64, 0);

                iBufferCounter++;
            }
            else
            {
                // Only the first 126 of the 128 spectrum entries are cleared for a player that is
                // not playing.
                for (int i = 0; i < 63 * 2; i++)
                    spectrumBuffer1.put(i, 0.0f);
                for (int i = 0; i < 64; i++)
                    waveBuffer1.put(i, 0.0f);
            }

            if (player2.isPlaying())
            {
                player2.getSpectrum(spectrumBuffer2, 128, 0);
                player2.getWaveData(waveBuffer2, 64, 0);

                // Only the first 64 spectrum bins are summed into buffer 1. The sums accumulate on
                // top of whatever player 1 left there.
                for (int i = 0; i < 64; i++)
                {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) + spectrumBuffer2.get(i));
                    waveBuffer1.put(i, waveBuffer1.get(i) + waveBuffer2.get(i));
                }

                iBufferCounter++;
            }
            else
            {
                for (int i = 0; i < 63 * 2; i++)
                    spectrumBuffer2.put(i, 0.0f);
            }

            if (player3.isPlaying())
            {
                player3.getSpectrum(spectrumBuffer3, 128, 0);
                player3.getWaveData(waveBuffer3, 64, 0);

                for (int i = 0; i < 64; i++)
                {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) + spectrumBuffer3.get(i));
                    waveBuffer1.put(i, waveBuffer1.get(i) + waveBuffer3.get(i));
                }

                iBufferCounter++;
            }
            else
            {
                for (int i = 0; i < 63 * 2; i++)
                    spectrumBuffer3.put(i, 0.0f);
            }

            if (player4.isPlaying())
            {
                player4.getSpectrum(spectrumBuffer4, 128, 0);
                player4.getWaveData(waveBuffer4, 64, 0);

                for (int i = 0; i < 64; i++)
                {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) + spectrumBuffer4.get(i));
                    waveBuffer1.put(i, waveBuffer1.get(i) + waveBuffer4.get(i));
                }

                iBufferCounter++;
            }
            else
            {
                for (int i = 0; i < 63 * 2; i++)
                    spectrumBuffer4.put(i, 0.0f);
            }

            // This divides the sums by the number of playing players. With three playing, each of
            // the first 64 entries becomes a third of its sum. With none playing, nothing is
            // divided.
            if (iBufferCounter > 0)
            {
                for (int i = 0; i < 64; i++)
                {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) / iBufferCounter);
                    waveBuffer1.put(i, waveBuffer1.get(i) / iBufferCounter);
                }
            }
        }
        catch (GException e1)
        {
            e1.printStackTrace();
        }

    }

    /**
     * Viewport resize handler.
     *
     * @param   drawable automatic drawable with OpenGL context
     * @param   x of the new viewport
     * @param   y of the new viewport
     * @param   width of the new viewport
     * @param   height of the new viewport
     */
    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
    {
        // A resize regenerates the live text font so it stays proportional to the canvas.
        videoBlurbUI.reshape(drawable, x, y, width, height);
        refreshLivetextFont();
    }

    /**
     * Display changed callback, which is activated after changing the display
     * mode (monitor resolution?).
     *
     * @param   drawable automatic drawable with OpenGL context
     * @param   modeChanged whether the display mode changed
     * @param   deviceChanged whether the display device changed
     */
    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged)
    {
        System.out.println("displayChanged " + drawable + " modeChanged=" + modeChanged + " deviceChanged=" + deviceChanged);
    }

    public abstract void display();

    public boolean isVisible()
    {
        return getCanvas().isVisible();
    }

    public void setVisible(boolean b)
    {
        getCanvas().setVisible(b);
    }

    public Container getParent()
    {
        return getCanvas().getParent();
    }

    public boolean isShowing()
    {
        return getCanvas().isShowing();
    }

    public boolean isFocusable()
    {
        return getCanvas().isFocusable();
    }

    public void setFocusable(boolean b)
    {
        getCanvas().setFocusable(b);
    }

    public void setCursor(Cursor cursor)
    {
        getCanvas().setCursor(cursor);
    }

    public void repaint()
    {
    }

    public boolean isEnabled()
    {
        return getCanvas().isEnabled();
    }

    public void setEnabled(boolean b)
    {
        getCanvas().setEnabled(b);
    }

    public void addUCustomComponent(UCustomComponent component)
    {
        if (customComponents == null)
        {
            customComponents = new ArrayList<UCustomComponent>();
        }
        
        customComponents.add(component);
    }

    public boolean removeUCustomComponent(UCustomComponent component)
    {
        if (customComponents == null)
        {
            // Returns true when no components have been added.
            return true;
        }
        
        return customComponents.remove(component);
    }
}
