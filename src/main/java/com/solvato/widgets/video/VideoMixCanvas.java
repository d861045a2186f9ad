/*
 * Renders a video mixing surface through JOGL as a GLEventListener. init prepares shaders,
 * visualizers and overlay components once a GL2 context exists. display composes each frame in a
 * fixed layer order: background or slideshow, audio visualizer, deck video or crossfade shader,
 * video sample, beat bar, webcam, blurb, logo, image sample, livetext, debug and overlays. dispose
 * saves the transition mode and releases GL resources. The Type decides which layers a canvas
 * draws, so one class serves both deck previews, the full mix and a lightbeam output. Zoom and
 * tiling targets are static and shared by every canvas, and calculateAnimations eases per-frame
 * values toward them.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.video.ShowLiveTextMode;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.HC_Persistence;
import com.solvato.util.MonitorUtils;
import com.solvato.util.UMBufferUtils2;
import com.solvato.waveformcontrol.core.BeatTickListener;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.imagesampleplayer.ImageSamplePlayerWidget;
import com.solvato.widgets.imagesampleplayer.ImageSamplerSlotModel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.video.blurb.VideoBlurbController;
import com.solvato.widgets.video.blurb.VideoBlurbUI;
import com.solvato.widgets.video.chroma.GLChromaEffect;
import com.solvato.widgets.video.chroma.PhotoshopShader;
import com.solvato.widgets.video.chroma.PhotoshopShader.BlendMode;
import com.solvato.widgets.video.chroma.TransitionEffect;
import com.solvato.widgets.video.chroma.VideoTransitionShader;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UCustomComponent;
import com.solvato.widgets.video.glutils.UMultilineTextRenderer;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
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
import java.awt.GraphicsDevice;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.Gotcha;

/**
 * Subclasses supply the AWT canvas, its drawable, its pixel size and display(); the width and
 * height they return drive every scale and padding computed in this class.
 */
public abstract class VideoMixCanvas<T> implements GLEventListener, BeatTickListener {

    /**
     * Zoom step count between fit and fill in drawVideo: a scaling value of 0 fits the whole video
     * inside the canvas and 25 fills it. It is also the reset value and upper clamp for single
     * decks.
     */
    protected static final int SCALING_RANGE = 25;
    /**
     * Divides the animated tiling count into the offset passed to drawQuad and the visualizers, so
     * a tiling of 25 gives an offset of 1.
     */
    protected static final int TILING_RANGE = 25;
    /**
     * Multiplier on the wheel step while Shift is held.
     */
    protected static final int SHIFT_ACCELERATION = 5;
    /**
     * Fraction of the remaining distance each animated value moves per calculateAnimations call. A
     * target of 4 from 0 gives 0.4, then 0.76, then 1.084, an exponential ease.
     */
    protected static final float ANIMATION_SPEED = 0.1f;
    /**
     * Pixel offset of the four black copies drawn around livetext as an outline.
     */
    protected static final int SHADOW_OFFSET = 1;
    /**
     * The LAYER slideshow transition grows the incoming image by up to this fraction: zoom = 1 +
     * fade² × 0.1, so fade 0.5 gives 1.025.
     */
    protected static final float TRANSITION_LAYER_FACTOR = 0.1f;
    /**
     * ZOOM transition factor: the incoming image zoom is 1 − fade² and the outgoing one is 1 + (1
     * − fade)².
     */
    protected static final float TRANSITION_ZOOM_FACTOR = 1.0f;
    /**
     * Static zoom targets shared by all canvases. Index 0 serves the single-deck types and index 1
     * the BOTH mix view; changeScaling, reset and drawVideo pick the index the same way.
     */
    protected static int scaling[] = new int[2]; 
    /**
     * Static tiling target, floored at 0 by changeTiling with no upper limit; drawVideo applies it
     * only to the BOTH type.
     */
    protected static int tiling = 0;
    
    /**
     * Eased copies of scaling, updated in calculateAnimations and read by drawVideo instead of the
     * targets, so zoom changes glide.
     */
    protected static float scalingAnimated[] = new float[2];
    /**
     * Eased tiling, starting from the initial tiling of 0.
     */
    protected static float tilingAnimated = VideoMixCanvas.tiling;
    
    
    protected Logger logger;
    protected VideoMixController controller;
    protected SystemPreferences prefs;
    protected Type type = Type.BOTH;
    /**
     * Target livetext position in pixels, written by drawLivetext each frame; the animated fields
     * chase it. beatAnimated holds the decaying beat flash level.
     */
    protected int messageX, messageY;
    protected float messageXAnimated, messageYAnimated, beatAnimated;
    /**
     * Built by refreshLivetextFont and set to null by reset for non-mix types, which turns off
     * livetext drawing and scrolling on those canvases.
     */
    protected UMultilineTextRenderer livetextRenderer;
    protected UMultilineTextRenderer debugRenderer;
    /**
     * Alternates between 0 and 1 on each debug frame to blink the indicator square.
     */
    protected int debugColor;
    
    protected VideoVisualizer videoVisualizer;
    protected VideoVisualizer lightBeamVisualizer;
    protected VideoBlurbUI videoBlurbUI;
    
    /**
     * Latest beat tempo scaled by the player's pitch and passed to the visualizers; it stays at
     * 120 until the first tick arrives.
     */
    protected double beatBPM = 120.0;
    
    protected GLChromaEffect chromaEffect = GLChromaEffect.getInstance();

    /**
     * Set true at the end of a successful init. display draws nothing while it is false, for
     * example when the context lacks GL2.
     */
    protected boolean contextStarted = false;

    
    protected BufferedImage jfxBuff;
    
    /**
     * Overlay components painted after all other layers, in insertion order. The list is created
     * lazily by addUCustomComponent, and null means none is registered.
     */
    private ArrayList<UCustomComponent> customComponents;
    private KaraokeEndWarningUI karaokeEndWarningDisplay;
    private KaraokeFullSlideUI karaokeFullSlideDisplay;
    private OverlayContainer overlaycontainer;
    
    /**
     * Per-player audio analysis buffers, 128 spectrum bins and 64 wave samples each.
     * handleSpectrumBuffer averages the playing players into the first pair, which is then handed
     * to the visualizers.
     */
    private FloatBuffer spectrumBuffer1 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer1 = UMBufferUtils2.newFloatBuffer(64);
    private FloatBuffer spectrumBuffer2 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer2 = UMBufferUtils2.newFloatBuffer(64);
	private FloatBuffer spectrumBuffer3 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer3 = UMBufferUtils2.newFloatBuffer(64);
	private FloatBuffer spectrumBuffer4 = UMBufferUtils2.newFloatBuffer(128);
    private FloatBuffer waveBuffer4 = UMBufferUtils2.newFloatBuffer(64);
	
    /**
     * Crossfade shader for the BOTH type, created on first init and destroyed and nulled by
     * dispose.
     */
    private VideoTransitionShader crossBlendingShader;
    private PhotoshopShader photoshopShader = new PhotoshopShader();	
	/**
	 * Set while refreshLivetextFont hands its work to the drawable; a call arriving during that
	 * span does nothing.
	 */
	private boolean isRefreshingLiveText = false;

    public VideoMixCanvas(Type type) {
        this(type, null);
    }

    public VideoMixCanvas(GLAutoDrawable shareWith) {
        this(Type.BOTH, shareWith);
    }

    /**
     * setType runs first, so reset applies the per-type zoom default before the karaoke overlays
     * are loaded from the resource jar.
     */
    public VideoMixCanvas(Type type, GLAutoDrawable shareWith) {

        setType(type);
        this.logger = Logger.getLogger(getClass().getName());
        this.controller = VideoMixController.getInstance();
        this.prefs = SystemPreferences.getInstance();

        createCustomComponents();
    }

    /**
     * Adds wheel steps to the shared tiling target and clamps it below at 0; for example, 2
     * followed by −5 leaves 0, not −3.
     */
    public static void changeTiling(int steps) {
        tiling += steps;
        if (tiling < 0) {
            tiling = 0;
        }
    }

    /**
     * Loads karaoke overlays only for the editions checked first; any other edition returns with
     * no custom components.
     */
    private void createCustomComponents() {
        // create all custom components from info file
        try {
            if (!PlayerFmod4.isUMProEntertain() && !PlayerFmod4.isUMProEntertainDemo() && !PlayerFmod4.isUMBusiness() && !PlayerFmod4.isUMBusinessDemo()) {
                return;
            }
            
            // Lists the entries in the karaoke design directory of the resource jar. The first
            // entry whose path ends with the first karaoke-style extension becomes the overlay
            // source, even when its description files fail to load.
            Iterator<URL> iterator=HC_Persistence.getFilesFromJarFileAsURL(SystemPreferences.getInstance().getResJarFile(), SystemPreferences.getInstance().getKaraokeDesignDirectory()).iterator();
            URL karaokeDesignUrl;
            while (iterator.hasNext()) {
                karaokeDesignUrl = iterator.next();
                if (karaokeDesignUrl.getPath().endsWith(FilenameExtensionFilterEnum.KARAOKE_STYLE.filter.getExtensions()[0])) {
	            	overlaycontainer=new OverlayContainer(karaokeDesignUrl.toURI());
	                
	                OverlayScreenDescription screenDescription;
	                // The full-slide display needs default.xml, and the end-warning display is
	                // added only when endwarning.xml loads as well. Adding them in this order
	                // makes the end warning paint after the slide.
	                if ((screenDescription=overlaycontainer.loadDescription("default.xml")) != null) {
	                    karaokeFullSlideDisplay = new KaraokeFullSlideUI(getCanvas(), overlaycontainer, screenDescription);
	                    this.addUCustomComponent(karaokeFullSlideDisplay);
	                    
	                    OverlayScreenDescription endwarningScreenDescription;
	                    if ((endwarningScreenDescription=overlaycontainer.loadDescription("endwarning.xml")) != null) {
	                        karaokeEndWarningDisplay = new KaraokeEndWarningUI(getCanvas(), overlaycontainer, endwarningScreenDescription);
	                        this.addUCustomComponent(karaokeEndWarningDisplay);
	                    }
	                    
	                }
	                // only the first karaoke design is used
	                return;
	            }
            }
        } catch (URISyntaxException ex) {
            // Both failures are logged, and construction continues without karaoke components.
            logger.log(Level.WARNING, "Karaoke doesn't properly run!", ex);
        } catch (IOException e) {
        	logger.log(Level.WARNING, "Karaoke doesn't properly run!", e);
		}
    }

    public abstract Canvas getCanvas();

    public abstract GLAutoDrawable getGLAutoDrawable();

    /**
     * Zero minimum, preferred and current sizes let the surrounding layout size the canvas freely,
     * down to nothing.
     */
    protected void initCanvas() {
        getCanvas().setBackground(Color.BLACK);
        getCanvas().setMinimumSize(new Dimension(0, 0));
        getCanvas().setPreferredSize(getCanvas().getMinimumSize());
        getCanvas().setSize(getCanvas().getMinimumSize());

        // register this canvas at the main waveform panel to receive beat ticks
        if (UMWaveformPanel.getInstance().waveformComponent != null) {
            // Beat ticks arrive through beatTicked. When the waveform component does not exist
            // yet, this canvas gets no ticks, so beatAnimated stays 0 and beatBPM stays 120.
            UMWaveformPanel.getInstance().waveformComponent.waveformPanel.addBeatTickListener(this);
        }
        
        // The shared visualizer instance; init attaches it only for the BOTH type.
        videoVisualizer = VideoVisualizer.getInstance();
        videoBlurbUI = new VideoBlurbUI();
    }

    public Type getType() {
        return type;
    }

    /**
     * Calls reset, so a type change also restores that type's zoom default. LIGHTBEAM_SHADER_ONLY
     * takes the second visualizer instance, which init attaches and dispose detaches.
     */
    public void setType(Type type) {
        this.type = type;
        reset();
        
        if (this.type == Type.LIGHTBEAM_SHADER_ONLY) {
            lightBeamVisualizer = VideoVisualizer.getSecondInstance();
        }
    }

    /**
     * Adds wheel steps to this type's zoom slot and clamps it to 0–100 for the mix view or 0–25
     * for single decks. A mix view at 95 plus 10 becomes 100, which drawVideo turns into ratio −3,
     * zooming past fill.
     */
    public void changeScaling(int steps) {

        int typeIndex = type == VideoMixCanvas.Type.BOTH ? 1 : 0;
        scaling[typeIndex] += steps;
        int maxScaling = type == VideoMixCanvas.Type.BOTH ? 100 : VideoMixCanvas.SCALING_RANGE;
        if (scaling[typeIndex] < 0) {
            scaling[typeIndex] = 0;
        } else if (scaling[typeIndex] > maxScaling) {
            scaling[typeIndex] = maxScaling;
        }
    }

    /**
     * The mix view returns to fit (0) with no tiling. Single decks return to fill (25) and drop
     * their livetext renderer, and refreshLivetextFont rebuilds one only for BOTH.
     */
    public void reset() {

        if (type == VideoMixCanvas.Type.BOTH) {
            scaling[1] = 0;
            tiling = 0;
        } else {
            scaling[0] = VideoMixCanvas.SCALING_RANGE;
            livetextRenderer = null;
        }
    }

    /**
     * Moves every animated value a tenth of the way toward its target on each call.
     */
    protected void calculateAnimations() {
        // animate tiling
        tilingAnimated += VideoMixCanvas.ANIMATION_SPEED * (tiling - tilingAnimated);

        // animate scaling
        for (int i = VideoMixCanvas.scalingAnimated.length - 1; i >= 0; i--) {
            VideoMixCanvas.scalingAnimated[i] += VideoMixCanvas.ANIMATION_SPEED
                    * (VideoMixCanvas.scaling[i] - VideoMixCanvas.scalingAnimated[i]);
        }

        // animate message
        if (livetextRenderer != null && VideoMixController.getInstance().isScrollingTextMode()) {
            if (VideoMixController.getInstance().isScrollingTextDirectionLeftToRight()) {
                // Once the text has passed the right edge by 10 px, it restarts fully off the left
                // edge, giving a continuous marquee.
                if (messageXAnimated > getCanvasWidth() + 10) {
                    messageXAnimated = (float) (-livetextRenderer.getCurrentBounds().getWidth() - 10);
                }
                // Pixels per frame scale with text width: speed 1 moves 600 px wide text 1.5 px
                // per frame and 1200 px wide text 3 px.
                messageXAnimated += (float) (VideoMixController.getInstance().getScrollingTextSpeed() * (livetextRenderer.getCurrentBounds().getWidth() / 600.0 * 1.5));
            } else {
                // Mirror of the left-to-right case: text that has fully left on the left side
                // reappears just past the right edge.
                if (messageXAnimated < (float) (-livetextRenderer.getCurrentBounds().getWidth() - 10)) {
                    messageXAnimated = (float) (getCanvasWidth() + 10);
                }
                messageXAnimated -= (float) (VideoMixController.getInstance().getScrollingTextSpeed() * (livetextRenderer.getCurrentBounds().getWidth() / 600.0 * 1.5));
            }
        } else {
            messageXAnimated += VideoMixCanvas.ANIMATION_SPEED * (messageX - messageXAnimated);
        }
        // Y always eases toward messageY, even while X scrolls.
        messageYAnimated += VideoMixCanvas.ANIMATION_SPEED * (messageY - messageYAnimated);

        // The beat flash decays by 0.08 per frame and never goes below 0; a level of 1 reaches 0
        // after 13 frames.
        if (beatAnimated > 0) {
            beatAnimated = Math.max(0, beatAnimated - 0.08f);
        }
    }

    /**
     * Rebuilds the livetext renderer so its font size follows the canvas size; reshape calls it on
     * each resize.
     */
    public void refreshLivetextFont() {
        // only the mix view renders livetext; skip while a refresh is already running
        if (type == VideoMixCanvas.Type.BOTH && isRefreshingLiveText == false) {
            Font livetextFont = prefs.getLivetextFont();
            ShowLiveTextMode livetextMode = VideoMixController.getInstance().getLivetextMode();
    		// id3tag comment mode has its own customizable font
    		if (livetextMode == ShowLiveTextMode.ACTIVE_PLAYER_ID3TAG_COMMENTS)
    			livetextFont = prefs.getPlayerLivetextFont();
    		
            // Without a drawable there is no GL context to build the renderer in, so the old
            // renderer stays.
            GLAutoDrawable glDrawable = getGLAutoDrawable();
            if (glDrawable == null) {
                return;
            }

            isRefreshingLiveText = true;
            try {
                Font finalFont = livetextFont;
                // The renderer is built inside invoke so it is created with the drawable's GL
                // context current. Because wait is false, this call does not block until that
                // happens.
                glDrawable.invoke(false, drawable -> {
                    // Calculate font size based on canvas dimensions
                    float size = finalFont.getSize() * Math.max(getCanvasWidth(), getCanvasHeight()) / 288f;
                    
                    // a larger platform scale gives a smaller line height
                    float platformScale = calculatePlatformTextScale();
                    // A font size of 24 on a 1920x1080 canvas gives 24 × 1920 / 288 = 160. The
                    // line height is then 192 at platform scale 1 and 384 at scale 0.5.
                    int effectiveLineHeight = (int) (size * (1.2f / platformScale));
                    
                    livetextRenderer = new UMultilineTextRenderer(
                        finalFont.deriveFont(size),
                        2,
                        effectiveLineHeight,
                        true, // TextAntialias
                        false // TextFractionalMetrics
                    );
                    // Returning false reports to JOGL that the runnable did not modify the
                    // drawable's buffer.
                    return false;
                });
            } finally {
                isRefreshingLiveText = false;
            }
        }
    }

    /**
     * Wheel input changes zoom or tiling, and any other event that does not come from the left
     * button resets the view.
     */
    public void handleMouseEvent(MouseEvent e) {
        if (e instanceof MouseWheelEvent) {
            boolean isControlDown = e.isControlDown() || e.isMetaDown();
            // Without Ctrl or Meta, the wheel acts only when video tiling is enabled in the
            // preferences.
            if (!isControlDown && !prefs.isVideoTilingEnabled()) {
                return;
            }

            int step = ((MouseWheelEvent) e).getWheelRotation();

            if (e.isShiftDown()) {
                step *= VideoMixCanvas.SHIFT_ACCELERATION;
            }
            if (type != Type.BOTH) {
                // Single decks multiply the step by 25 / 5 = 5. With Shift as well, one notch is
                // 25, a full jump between fill and fit.
                step *= VideoMixCanvas.SCALING_RANGE / 5;
            }
            // In the mix view the plain wheel tiles and Ctrl/Meta zooms, while single decks always
            // zoom. The step is negated for zoom, so a rotation of +1 lowers scaling and moves
            // toward fit.
            if (!isControlDown && type == Type.BOTH) {
                changeTiling(step);
            } else {
                changeScaling(-step);
            }
        } else if (!SwingUtilities.isLeftMouseButton(e)) {
            // Restores the defaults of this canvas type.
            reset();
        }
    }

    /**
     * Sets the crossfade shader's canvas size, both video sizes and load flags, then draws one
     * quad the size of a single video from the origin: the left one when it is visible and loaded,
     * else the right. display activates the shader and binds both deck textures before calling
     * this.
     */
    protected void drawVideo_with_shader(GL2 gl, float leftVideoAlpha, float rightVideoAlpha) {
    	   
    	   // Nothing is drawn when the crossfader's panel belongs to player 3 or 4.
    	   boolean is_active_crossfader_player3 = MultiSoundPlayerManager.getInstance().getSoundPlayerPanelByCrossfader().player.getPlayerID() == 3;  
    	   boolean is_active_crossfader_player4 = MultiSoundPlayerManager.getInstance().getSoundPlayerPanelByCrossfader().player.getPlayerID() == 4;
    	   if (is_active_crossfader_player3 || is_active_crossfader_player4)
    		   return;
    	   
    	   
    	   // Player 3 on side A or player 4 on side B switches controller blending off below;
    	   // otherwise blending is switched on if it is off.
    	   boolean is_active_player3 = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID() == 3;
    	   boolean is_active_player4 = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID() == 4;
    		
    	   // Kept as 1 or 0 ints because the shader receives them through setParameteri.
    	   int is_video1_load = 0, is_video2_load = 0;
    	   Dimension videoSize1 = controller.getImageDimension(0);
    	   Dimension videoSize2 = controller.getImageDimension(1);
    	   // When either video has no known size, no uniforms are set and nothing is drawn.
    	   if (videoSize1 != null && videoSize2 != null) {
		        
	    	    if (controller.isVideoLoaded(0))
	    	    	is_video1_load = 1;
		        if (controller.isVideoLoaded(1))
		        	is_video2_load = 1;
		        
		        crossBlendingShader.setParameter2f(gl, "canvas_size", (float)getCanvasWidth(), (float)getCanvasHeight());
		        crossBlendingShader.setParameter2f(gl, "video_size1",  (float)videoSize1.getWidth(), (float)videoSize1.getHeight());
		        crossBlendingShader.setParameter2f(gl, "video_size2",  (float)videoSize2.getWidth(), (float)videoSize2.getHeight());
		        crossBlendingShader.setParameteri(gl, "is_video1_load",  is_video1_load);
		        crossBlendingShader.setParameteri(gl, "is_video2_load",  is_video2_load);
		       	
		        
		        
		        if (leftVideoAlpha > 0f && controller.isVideoLoaded(0)) {
                   
		            
		            if (is_active_player4 || is_active_player3) {
	                	controller.setBlendingEnabled(false);
	                } else {
	                // if blending is enabled in the preferences, make sure it also is in OpenGL
	                	if (controller.isBlendingEnabled() == false) {
	                		controller.setBlendingEnabled(true);
	                	}
	                	
	                }
		                
		            gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(0));
		            UOpenGL_HC.drawQuad(gl, 0, 0, videoSize1.width, videoSize1.height,
		                   controller.getTextureCoords(0), 0);
		            
		             
		        } else if (rightVideoAlpha > 0f && controller.isVideoLoaded(1)) {
	                
		         
		        	if (is_active_player4 || is_active_player3) {
	                	controller.setBlendingEnabled(false);
	                } else {
	                // if blending is enabled in the preferences, make sure it also is in OpenGL
	                	if (controller.isBlendingEnabled() == false) {
	                		controller.setBlendingEnabled(true);
	                	}
	                	
	                }
		            gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(1));
		            UOpenGL_HC.drawQuad(gl, 0, 0, videoSize2.width, videoSize2.height,
		                   controller.getTextureCoords(1), 0);
		        } 
		        
    	   }
    }
    /**
     * Draws one deck video centered, with a zoom between fit and fill taken from the animated
     * scaling. On a 1920x1080 canvas with 640x480 video, scaling 0 gives scale 2.25 with padx 240
     * and pady 0. Scaling 25 gives scale 3 with pady −180, so the quad overhangs top and bottom.
     */
    protected void drawVideo(GL2 gl, int videoIndex) {

        Dimension videoSize = controller.getImageDimension(videoIndex);
        // An unknown size or an unloaded video draws nothing.
        if (videoSize == null || controller.isVideoLoaded(videoIndex) == false) {
            return;
        }

        float scalex = getCanvasWidth() / (float) videoSize.width;
        float scaley = getCanvasHeight() / (float) videoSize.height;
        float scaleMin = Math.min(scalex, scaley);
        float scaleMax = Math.max(scalex, scaley);
        int typeIndex = type == VideoMixCanvas.Type.BOTH ? 1 : 0;
        float ratio = 1 - VideoMixCanvas.scalingAnimated[typeIndex] / VideoMixCanvas.SCALING_RANGE;
        float scale = scaleMin * ratio + scaleMax * (1 - ratio);
        float padx = (getCanvasWidth() - videoSize.width * scale) * 0.5f;
        float pady = (getCanvasHeight() - videoSize.height * scale) * 0.5f;
        // Only the mix view tiles; 5 tiling steps give an offset of 0.2.
        float tilingOffset = type == VideoMixCanvas.Type.BOTH ? VideoMixCanvas.tilingAnimated
                / VideoMixCanvas.TILING_RANGE : 0;
        
        // draw the video
        gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(videoIndex));
        UOpenGL_HC.drawQuad(gl, padx, pady, getCanvasWidth() - padx, getCanvasHeight() - pady,
                controller.getTextureCoords(videoIndex), tilingOffset);
    }

    /**
     * Draws the video sample texture over the mix, fitted inside the canvas and tinted by the
     * sampler's color with its scale as alpha. A non-normal blend mode wraps the draw in the blend
     * shader.
     */
    protected void drawVideoSample(GL2 gl, float leftVideoAlpha, float rightVideoAlpha) {
    	UByteBufferedTexture samplerTexture = controller.getVideoSamplerTexture();
    	
        if (samplerTexture != null) {
        	
        	PhotoshopShader.BlendMode blendMode = controller.getCurrentBlendMode();
        	if (photoshopShader != null && blendMode != null && !blendMode.equals(BlendMode.BlendNormal)) {
        		// With a deck loaded, units 1 and 2 get the deck A and B textures. Otherwise unit
        		// 1 gets the visualizer's frame buffer, and the left alpha is forced to 1.
        		if (controller.isVideoLoaded(0) || controller.isVideoLoaded(1)) {
		        	gl.glActiveTexture(GL2.GL_TEXTURE1);
		        	gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(0));
		   	        
		        	gl.glActiveTexture(GL2.GL_TEXTURE2);
		        	gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(1));
		   	        
        		} else {
		        	if (videoVisualizer != null && videoVisualizer.getFrameBuffer() != null) {
		        		gl.glActiveTexture(GL2.GL_TEXTURE1);
		            	gl.glBindTexture(GL.GL_TEXTURE_2D, videoVisualizer.getFrameBuffer().getFboTex());
		            	leftVideoAlpha = 1;
		        	}
        		}
        		// Unit 0 is made active and unbound before the shader starts, so the sampler bind
        		// below lands on unit 0.
        		gl.glActiveTexture(GL2.GL_TEXTURE0);
            	gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
		   	        
    	        photoshopShader.activate(gl, null, getCanvasWidth(), getCanvasHeight());
    	        photoshopShader.setBlendMode(gl, blendMode, leftVideoAlpha, rightVideoAlpha);
            }

        	// The texture's dimensions, coordinates, color and name are read while holding the
        	// sampler's lock.
        	synchronized(samplerTexture.lock) {
        		samplerTexture.ready = true;

        		Dimension textureDimensions = samplerTexture.imageDimensions;

        		if (textureDimensions != null) {

        			gl.glEnable(GL2.GL_BLEND);
        			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
        			gl.glColor4f(samplerTexture.color[0], samplerTexture.color[1], samplerTexture.color[2], samplerTexture.scale);
        			
        			int canvasWidth = getCanvasWidth();
        			int canvasHeight = getCanvasHeight();
        			
        			float ratio = canvasWidth / (float) textureDimensions.width;
                    float ratio2 = canvasHeight / (float) textureDimensions.height;
                    float min = Math.min(ratio, ratio2);
                    float max = Math.max(ratio, ratio2);
                    // A fillMode of 0 makes the scale equal to the fit ratio. A 1280x720 sample on
                    // 1920x1200 gives ratios 1.5 and 1.667, so scale 1.5, padX 0 and padY 60.
                    float fillMode = 0.0f;
                    float scale = min + max * fillMode;
                    float padX = (canvasWidth - textureDimensions.width * scale) * 0.5f;
                    float padY = (canvasHeight - textureDimensions.height * scale) * 0.5f;

        			gl.glBindTexture(GL.GL_TEXTURE_2D, samplerTexture.textureName);
        			UOpenGL_HC.drawQuad(gl, padX, padY, canvasWidth - padX, canvasHeight - padY,
        					samplerTexture.textureCoords, 0);
        			samplerTexture.ready = false;
        		}
        	}
        	
        	// Uses the same condition as the activation, so the shader is turned off exactly when
        	// it was turned on.
        	if (photoshopShader != null && blendMode != null && !blendMode.equals(BlendMode.BlendNormal)) {
        		photoshopShader.deactivate(gl);
            }
        }
    }
        
    /**
     * Runs on context teardown. The current transition is stored in preferences before the shader
     * is destroyed, and the nulled field makes the next init create a new shader.
     */
    public void dispose(GLAutoDrawable glAutoDrawable) {

        if (crossBlendingShader != null && type == VideoMixCanvas.Type.BOTH) {
            prefs.setVideoTransitionmode(crossBlendingShader.getTransitionEffect().getId());
            crossBlendingShader.destroy(glAutoDrawable.getGL().getGL2());
            crossBlendingShader = null;
        }
        if (videoVisualizer != null && type == VideoMixCanvas.Type.BOTH) {
            // The shared visualizer is detached only by the mix view, matching init, which
            // attaches it only there.
            videoVisualizer.detach(glAutoDrawable);
        }
        if (lightBeamVisualizer != null) {
            lightBeamVisualizer.detach(glAutoDrawable);
        }
        // Released last, after the steps above have used this drawable's GL.
        UAutoDrawable.delete(glAutoDrawable);
    }

    /**
     * Draws the background image rotated and scaled to the canvas with the current GL color, so
     * display sets its alpha first.
     */
    protected void drawBackground(GL glContext) {
        GL2 gl = glContext.getGL2();

        UTexture texture = controller.getBackgroundTexture();
        if (texture != null) {
        	// Normalizes any rotation into the range 0 to below 360: −90 becomes 270 and 450
        	// becomes 90.
        	double rotation = (((controller.getBackgroundTexturerotation() % 360) + 360) % 360);
            // draw background image
            texture.drawRotationScaled(gl, getCanvasWidth(), getCanvasHeight(), UTexture.Scale.valueOf(prefs.getBackgroundScale().id), rotation);
        }
    }

    /**
     * Draws the current slideshow image, with the previous one over it while fade is above 0. It
     * returns false only when there is no current image, which makes display fall back to the
     * still background.
     */
    protected boolean drawSlideshow(GL2 gl, float playerAlpha) {
        VideoTransitionEnum transition = prefs.getSlideshowTransition();
        float fade = controller.getSlideshowFade();
        float prevImageAlpha, nextImageAlpha;

        // calulate alpha factor for sliding in image
        // and alpha factor for sliding out image
        switch (transition) {
            // CROSS, LAYER and ZOOM use complementary alphas: fade 0.25 gives the new image 0.75
            // and the old one 0.25.
            case CROSS:
            case LAYER:
            case ZOOM:
                prevImageAlpha = fade;
                nextImageAlpha = 1 - fade;
                break;
            // BLACK dips through black: fade 0.75 shows the old image at 0.5 and the new at 0,
            // fade 0.25 shows the old at 0 and the new at 0.5, and at 0.5 both are 0.
            case BLACK:
                prevImageAlpha = Math.max(0, (fade - 0.5f) * 2);
                nextImageAlpha = Math.max(0, (0.5f - fade) * 2);
                break;
            // ADDITIVE keeps the two alphas summing to at least 1: fade 0.25 gives the old image
            // 0.5 and the new one 1.
            case ADDITIVE:
                prevImageAlpha = Math.min(1, fade * 2);
                nextImageAlpha = Math.min(1, (1 - fade) * 2);
                break;
            // Any other transition draws both images at full alpha.
            default:
                prevImageAlpha = nextImageAlpha = 1;
                break;
        }

        
        float zoom = 1.0f;
        if (transition == VideoTransitionEnum.LAYER) {
            // LAYER enlarges the new image as fade rises; fade 0.5 gives 1.025.
            zoom = 1 + fade * fade * VideoMixCanvas.TRANSITION_LAYER_FACTOR;
        }
        else if (transition == VideoTransitionEnum.ZOOM) {
            // ZOOM shrinks the new image by fade², to 0.75 at fade 0.5, so it reaches normal size
            // at fade 0.
            zoom = 1 - (fade * fade * VideoMixCanvas.TRANSITION_ZOOM_FACTOR);
        }

        // draw background image that comes in
        
        gl.glColor4f(1, 1, 1, playerAlpha * nextImageAlpha);
        if (drawSlideshowTexture(gl, controller.getSlideshowTexture(), zoom) == false) {
            return false;
        }
        // The previous image is drawn only while fade is above 0, so at fade 0 only the current
        // image shows.
        if (fade > 0) {
            
            zoom = 1.0f;
        	if (transition == VideoTransitionEnum.ZOOM) {    
                // In ZOOM the outgoing image grows from 1 at fade 1 to 2 at fade 0, while the
                // incoming one grows from 0 to 1.
                zoom = 1 + ((1 - fade) * (1 - fade) * VideoMixCanvas.TRANSITION_ZOOM_FACTOR);
            }

            // draw background image that gets out
            gl.glColor4f(1, 1, 1, playerAlpha * prevImageAlpha);
            drawSlideshowTexture(gl, controller.getSlideshowPreviousTexture(), zoom);
        }

        return true;
    }

    /**
     * Fits the texture inside the canvas, multiplies by zoom and centers it. A missing texture
     * returns false without drawing.
     */
    protected boolean drawSlideshowTexture(GL2 gl, UTexture texture, float zoom) {
        if (texture == null) {
            return false;
        }

        // draw image in the center and with zooming
        float min = Math.min(getCanvasWidth() / texture.getWidth(), getCanvasHeight()
                / texture.getHeight());
        float scale = min * zoom;
        float padx = (getCanvasWidth() - texture.getWidth() * scale) * 0.5f;
        float pady = (getCanvasHeight() - texture.getHeight() * scale) * 0.5f;

        // draw the image to canvas
        texture.drawPreserveAlpha(gl, padx, pady, scale);
        return true;
    }

    /**
     * Fit scale times the logo size preference, placed by alignment and margin with the preference
     * transparency; a size of 0.2 makes the logo a fifth of its fitted size.
     */
    protected void drawLogo(GL2 gl) {
        UTexture texture = controller.getLogoTexture();
        if (texture == null) {
            return;
        }

        float scale = Math.min(getCanvasWidth() / texture.getWidth(), getCanvasHeight()
                / texture.getHeight());
        scale *= prefs.getLogoSize();

        texture.drawByGeoAlignment(gl, getCanvasWidth(), getCanvasHeight(), prefs.getLogoMargin(),
                scale, prefs.getLogoAlignment(), prefs.getLogoTransparency());
    }

    /**
     * Uses the same fit-then-size placement as the logo, with size, margin, alignment and
     * transparency taken from the current bank slot. Nothing is drawn without both a texture and a
     * current slot.
     */
    protected void drawImageSample(GL2 gl) {
        UTexture texture = controller.getImageSamplerTexture();
        ImageSamplerSlotModel slotModel = WidgetManager.getInstance().imageSamplePlayerWidget
                .currentSampleSlotModel;

        if (texture == null || slotModel == null) {
            return;
        }

        float scale = Math.min(getCanvasWidth() / texture.getWidth(), getCanvasHeight()
                / texture.getHeight());

        scale *= slotModel.bankSlot.getSize();

        texture.drawByGeoAlignment(gl, getCanvasWidth(), getCanvasHeight(), slotModel
                .bankSlot.getMarginpos(), scale,
                slotModel.bankSlot.getImage_alignment(),
                slotModel.bankSlot.getTransparent());
    }

    protected abstract int getCanvasWidth();

    protected abstract int getCanvasHeight();

    /**
     * Uses the logo placement with the webcam preferences; a resulting scale of 0 or less skips
     * drawing.
     */
    protected void drawWebcam(GL2 gl, UTexture texture) {
        if (texture == null) {
            return;
        }

        float scale = Math.min(getCanvasWidth() / texture.getWidth(), getCanvasHeight()
                / texture.getHeight());
        scale *= prefs.getWebcamSize();

        if (scale > 0) {
            texture.drawByGeoAlignment(gl, getCanvasWidth(), getCanvasHeight(),
                    prefs.getWebcamMargin(), scale, prefs.getWebcamAlignment(),
                    prefs.getWebcamTransparency());
        }
    }
    
    /**
     * Limits val to the range min to max. When min exceeds max, min wins: clamp(50, 200, 100)
     * returns 200.
     */
    private double clamp(double val, double min, double max) {
        return Math.max(min, Math.min(max, val));
    }

    /**
     * Computes the target livetext position, then draws the text at the eased position with a
     * one-pixel black outline. The messageX and messageY written here are what calculateAnimations
     * chases on later frames.
     */
    protected void drawLivetext() {
        if (livetextRenderer == null || prefs.getShowLivetext() == false) {
            return;
        }

        String text = controller.getLivetext();
        if (text != null && text.length() > 0) {
            livetextRenderer.beginRendering(getCanvasWidth(), getCanvasHeight());

            Rectangle2D bounds = livetextRenderer.getBounds(text, true);
            // Counts lines by newline; split drops trailing empty strings, so a final newline adds
            // no line.
            int linecount = text.split("\n").length;
            int pad = getCanvasWidth()/20;

            // Text wider than the canvas minus a 1/20 margin on each side is placed with its right
            // edge one margin from the border, so it starts off-canvas on the left. Narrower text
            // is centered. A 2000 px line on a 1920 canvas gets pad 96 and messageX −176.
            if (bounds.getWidth() > getCanvasWidth() - pad * 2) {
                messageX = getCanvasWidth() - (int) bounds.getWidth() - pad;
            } else {
                messageX = (getCanvasWidth() - (int) bounds.getWidth()) / 2;
            }
            
            /****
             * Lower Third settings
             ****/
            double value_posy = prefs.getLivetextAlignmentYPos().intValue() * (getCanvasHeight()/100.0);
            // The vertical position is a percentage of canvas height. It is clamped so the lower
            // lines stay above a bottom margin of height/25 and the first line stays one font size
            // below the top. With height 1080, 10%, font 160 and two lines, 108 is raised to 160 +
            // 43.2 = 203.
            double bottomPadding = getCanvasHeight()/25.0;
            double value_min = Math.max(0.0, livetextRenderer.getFont().getSize() * (linecount-1f) + bottomPadding);
            messageY = (int)clamp(value_posy,value_min,getCanvasHeight()-livetextRenderer.getFont().getSize());

            
            // Rounds the eased float position to the nearest pixel.
            int x = (int) (messageXAnimated + 0.5f);
            int y = (int) (messageYAnimated + 0.5f);

            // draw black shadow
            livetextRenderer.setColor(Color.BLACK);
            // Four black copies shifted one pixel up, right, down and left form the outline under
            // the colored text.
            livetextRenderer.draw(text, x, y + VideoMixCanvas.SHADOW_OFFSET);
            livetextRenderer.draw(text, x + VideoMixCanvas.SHADOW_OFFSET, y);
            livetextRenderer.draw(text, x, y - VideoMixCanvas.SHADOW_OFFSET);
            livetextRenderer.draw(text, x - VideoMixCanvas.SHADOW_OFFSET, y);

            // draw livetext on actual position
            livetextRenderer.setColor(prefs.getLivetextColor());
            livetextRenderer.draw(text, x, y);

            livetextRenderer.endRendering();
        }
    }

    /**
     * Draws a full-width bar from the bottom whose height is the beat level times the canvas
     * height, shading from green at level 0 to red at level 1.
     */
    private void drawBeat(GL2 gl) {
        gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
        gl.glColor4f(beatAnimated, 1 - beatAnimated, 0, 1);
        UOpenGL_HC.drawQuad(gl, 0, 0, getCanvasWidth(), getCanvasHeight() * beatAnimated,
                new TextureCoords(0, 0, 1, 1), 0);
    }

    /**
     * Draws the canvas size label at the top left with a blinking square, thumbnails of both deck
     * textures labelled with letter, size and FPS, and a red border around the canvas.
     */
    private void drawDebug(GL2 gl) {
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        TextureCoords texCoords = new TextureCoords(0, 0, 1, 1);
        // Thumbnail right edge: the width is a third of the canvas, at least 64 px, so a 1920 wide
        // canvas gives x1 = 648.
        int x1 = 8 + Math.max(64, getCanvasWidth() / 3);
        int y0 = 8;
        String text = getCanvasWidth() + "x" + getCanvasHeight();
        int y = getCanvasHeight() - 14 - 8;
        Rectangle2D bounds = debugRenderer.getBounds(text);
        gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
        gl.glColor4f(0, 0, 0, 0.5f);
        UOpenGL_HC.drawQuad(gl, 23, y - (int) bounds.getY() + 2, 25 + (int) bounds.getWidth(), y
                - (int) bounds.getY() - (int) bounds.getHeight() - 2, texCoords, 0);
        debugRenderer.beginRendering(getCanvasWidth(), getCanvasHeight());
        debugRenderer.setColor(Color.WHITE);
        debugRenderer.draw(text, 25, y);
        debugRenderer.endRendering();
        gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
        // debugColor is 0 or 1, so the square alternates black and white between frames.
        gl.glColor4f(debugColor, debugColor, debugColor, 1);
        debugColor = 1 - debugColor;
        UOpenGL_HC.drawQuad(gl, 8, getCanvasHeight() - 8, 22, getCanvasHeight() - 8
                - 14, texCoords, 0);
        // Deck B (index 1) is drawn first, at the bottom, then deck A above it, since y0 advances
        // by y1.
        for (int i = 1; i >= 0; --i) {
            Dimension dimension = controller.getTextureDimensions(i);
            // Thumbnail height keeps the texture aspect: 640 px wide for a 1280x720 texture gives
            // 360, so y1 = 368.
            int y1 = y0 + (x1 - 8) * dimension.height / dimension.width;
            gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
            gl.glColor4f(1, 1, 1, 0.5f);
            UOpenGL_HC.drawQuad(gl, 7, y0 - 1, x1 + 1, y1 + 1,
                    texCoords, 0);
            gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(i));
            gl.glColor4f(1, 1, 1, 1);
            UOpenGL_HC.drawQuad(gl, 8, y0, x1, y1, texCoords, 0);
            Dimension videoSize = controller.getImageDimension(i);
            // 'A' + i labels index 0 as A and index 1 as B.
            String label = String.format("%c\n%dx%d\n%d FPS",
                    (char) ('A' + i),
                    videoSize.width,
                    videoSize.height,
                    controller.getFPS(i)
            );
            y = y1 - 14;
            bounds = debugRenderer.getBounds(label);
            gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
            gl.glColor4f(0, 0, 0, 0.5f);
            UOpenGL_HC.drawQuad(gl, 9, y - (int) bounds.getY() + 2, 11 + (int) bounds.getWidth(),
                    y - (int) bounds.getY() - (int) bounds.getHeight() - 2, texCoords, 0);
            debugRenderer.beginRendering(getCanvasWidth(), getCanvasHeight());
            debugRenderer.draw(label, 11, y);
            debugRenderer.endRendering();
            y0 += y1;
        }

        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glColor4f(1, 0, 0, 0.9f);
        gl.glBegin(GL.GL_LINE_LOOP);
        // bottom left
        gl.glVertex3f(1, 1, 0);
        // bottom right
        gl.glVertex3f(getCanvasWidth(), 1, 0);
        // top right
        gl.glVertex3f(getCanvasWidth(), getCanvasHeight(), 0);
        // top left
        gl.glVertex3f(1, getCanvasHeight(), 0);
        gl.glEnd();
    }

    /**
     * Keeps the stronger of the current flash and the new amplitude, so a weak tick during a
     * strong flash does not cut it short.
     */
    @Override
    public void beatTicked(int playerID, double amplitude, double currentBPM) {

        beatAnimated = Math.max(beatAnimated, (float) amplitude);

        try {
            GPlayer player = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(
                    playerID);
            // Tempo as heard: 128 BPM at pitch 1.05 and time pitch 1.0 gives 134.4. On a lookup
            // failure the previous BPM stays.
            beatBPM = currentBPM * player.getPitch() * player.getTimePitch();
        } catch (GException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the GL context is created. It checks for GL2, sets up the controller, visualizers,
     * shaders and overlay components for this type, and marks the context started last.
     */
    public void init(GLAutoDrawable glDrawable) {
    	
    	UAutoDrawable drawable = UAutoDrawable.get(glDrawable);
        GL gl = drawable.getGL();


        debugRenderer = new UMultilineTextRenderer(new Font(null, Font.BOLD, 14));    

        // check if OpenGL 2 supported
        if (!gl.isGL2()) {
            contextStarted = false;
            controller.setOpenGL2Missing(true);
            SystemPreferences.getInstance().setValidOpengl(false);
            return;
        }
        SystemPreferences.getInstance().setValidOpengl(true);
        
        // disable V-Sync
        gl.setSwapInterval(0);
        
        if (controller != null) {
            controller.initHook(drawable);
        }

        if (videoVisualizer != null && type == VideoMixCanvas.Type.BOTH) {
            videoVisualizer.attach(drawable);
        }
        if (lightBeamVisualizer != null && type == VideoMixCanvas.Type.LIGHTBEAM_SHADER_ONLY) {
            lightBeamVisualizer.attach(drawable);
        }

        // Each shader is initialized and deactivated at once, so the fixed pipeline stays in
        // effect until display activates one.
        if (chromaEffect != null && type == VideoMixCanvas.Type.BOTH) {
            chromaEffect.init(drawable);
            chromaEffect.deactivate(gl.getGL2());
        }
        if (crossBlendingShader != null && type == VideoMixCanvas.Type.BOTH) {
            crossBlendingShader.init(drawable);
            crossBlendingShader.deactivate(gl.getGL2());
        }
        if (photoshopShader != null && type == VideoMixCanvas.Type.BOTH) {
        	photoshopShader.init(drawable);
            photoshopShader.deactivate(gl.getGL2());
        }
        if (videoBlurbUI != null) {
            videoBlurbUI.drawFrame(drawable);
        }
        
        // On first init the transition preference is set to NORMAL and then read back, so a new
        // crossfade shader always starts with the normal transition.
        if (crossBlendingShader == null && type == VideoMixCanvas.Type.BOTH) {
            crossBlendingShader = new VideoTransitionShader();
            prefs.setVideoTransitionmode(TransitionEffect.NORMAL.getId());
            crossBlendingShader.setTransitionEffect(TransitionEffect.getFromIndex(prefs.getVideoTransitionmode()));
            crossBlendingShader.init(drawable);
        }


        // Every registered overlay component is initialized with this context.
        if (customComponents!=null) {
            for (UCustomComponent comp : customComponents) {
                comp.init((GL2) gl);
            }
        }
        
        contextStarted = true;
    }

    
    /**
     * Composes one frame; each layer is gated by the type, the preferences and what the controller
     * has loaded.
     */
    public void display(GLAutoDrawable glDrawable) {
    	try {
	        UAutoDrawable drawable = UAutoDrawable.get(glDrawable);
	        if (!contextStarted) {
	            return;
	        }
	        if (getCanvas().isVisible() || drawable != null) {
	        	
	        	
	            GL gl = drawable.getGL();
	            GL2 gl2 = gl.getGL2();
	
	            // Cleared first, so the blackout return below leaves a black frame.
	            gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	
	           
	            // blackout is active in the mix window
	            // => only clear the canvas to black instead of moving on with rendering
	            if (type == VideoMixCanvas.Type.BOTH && controller.isBlackout()) {
	                return;
	            }
	
	
	
	            // set up GL for pixel perfect drawing
	            gl2.glMatrixMode(GLMatrixFunc.GL_PROJECTION);
	            // The orthographic projection maps pixels with the origin at the bottom left,
	            // matching the pixel coordinates used by every draw call.
	            gl2.glLoadIdentity();
	            gl2.glOrtho(0.0, drawable.getWidth(), 0.0, drawable.getHeight(), -1.0, 1.0);
	            gl.glEnable(GL.GL_TEXTURE_2D);
	
	
	
	            float backgroundAlpha = 0, leftVideoAlpha = 0, rightVideoAlpha = 0;
	            if (type == VideoMixCanvas.Type.LEFT) {
	                // left deck
	                leftVideoAlpha = 1;
	                rightVideoAlpha = 0;
	            } else if (type == VideoMixCanvas.Type.RIGHT) {
	                // right deck
	                leftVideoAlpha = 0;
	                rightVideoAlpha = 1;
	            } else if (type == VideoMixCanvas.Type.BOTH) {
	                // full mix
	                leftVideoAlpha = controller.getFadingValue(0);
	                rightVideoAlpha = controller.getFadingValue(1);
	
	                // without blending only the stronger video is shown
	                if (!controller.isBlendingEnabled() && (leftVideoAlpha > 0 || rightVideoAlpha > 0)) {
	                    leftVideoAlpha = leftVideoAlpha >= rightVideoAlpha ? 1 : 0;
	                    rightVideoAlpha = 1 - leftVideoAlpha;
	                }
	            }
	
	            // refresh the textures which deliver the image data
	            if (leftVideoAlpha > 0) {
	                // Only decks with an alpha above 0 get their textures refreshed this frame.
	                controller.refreshVideoTexture(gl, 0);
	            }
	            if (rightVideoAlpha > 0) {
	                controller.refreshVideoTexture(gl, 1);
	            }
	            
	            // The video sampler texture is refreshed only in the mix view with a selected
	            // slot, and its result decides whether drawVideoSample runs.
	            boolean isRenderVideoSample = false;
	            if (type == VideoMixCanvas.Type.BOTH && WidgetManager.getInstance().videoSamplePlayerWidget != null && WidgetManager.getInstance().videoSamplePlayerWidget.getCurrentSlotIndex() >= 0) {
	                isRenderVideoSample = controller.refreshVideoSamplerTexture(gl2);
	            } 
	            // reduce bg alpha depending on the flagged overlays
	            if (leftVideoAlpha <= 0) {
	                // The background shows by the complement of a single visible deck: left 0 and
	                // right 0.6 give 0.4. With both decks above 0 it stays 0, unless a visible
	                // deck has no video loaded, which lifts it to that deck's alpha.
	                backgroundAlpha = 1 - rightVideoAlpha;
	            } else if (rightVideoAlpha <= 0) {
	                backgroundAlpha = 1 - leftVideoAlpha;
	            }
	
	            if (controller.isVideoLoaded(0) == false) {
	                backgroundAlpha = Math.max(backgroundAlpha, leftVideoAlpha);
	            }
	            if (controller.isVideoLoaded(1) == false) {
	                backgroundAlpha = Math.max(backgroundAlpha, rightVideoAlpha);
	            }
	
	            // For the mix view the projection is reset to identity and the same pixel ortho
	            // goes onto the modelview matrix. Single decks keep the earlier projection and
	            // draw no background.
	            if (type == VideoMixCanvas.Type.BOTH) {
	                gl2.glMatrixMode(GLMatrixFunc.GL_PROJECTION);
	                gl2.glLoadIdentity();
	                gl2.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
	                gl2.glLoadIdentity();
	                gl2.glOrtho(0.0, drawable.getWidth(), 0.0, drawable.getHeight(), -1.0, 1.0);
	            } else {
	                // disable bg for single decks
	                backgroundAlpha = 0;
	            }
	            
	
	            boolean slideshowDrawn = false;
	            // The slideshow is tried first; the still background is drawn when the slideshow
	            // is off or has no current image.
	            if (backgroundAlpha > 0) {
	                if (prefs.isShowSlideshow()) {
	                    // slideshow is activated in the preferences => refresh
	                    // the slideshow texture and draw it to the canvas
	                    controller.refreshBackgroundTextures(gl2);
	                    slideshowDrawn = drawSlideshow(gl2, backgroundAlpha);
	                }
	                if (!prefs.isShowSlideshow() || !slideshowDrawn) {
	                	
	                    controller.refreshBackgroundTextures(gl2);
	                    // if the slideshow is not visible (not activated, no image
	                    // set, pic could not be loaded) use the background image
	                    // instead
	                    gl2.glColor4f(1, 1, 1, backgroundAlpha);
	                    drawBackground(gl);
	                }
	            }
	            
	            // draw visualizer object on top of background
	            if (videoVisualizer != null && type == VideoMixCanvas.Type.BOTH && videoVisualizer.isValid()) {
	            	if (videoVisualizer.isPlay()) {
	            		if (videoVisualizer.useSpectrumBuffer()) {
	            			handleSpectrumBuffer();
	            		}
	            		videoVisualizer.setRenderParameters(backgroundAlpha, beatAnimated, beatBPM,
	            			type == VideoMixCanvas.Type.BOTH ? tilingAnimated / VideoMixCanvas.TILING_RANGE
	            			: 0, prefs.getMaximumFPS(), spectrumBuffer1, waveBuffer1);
	            		videoVisualizer.display(drawable);
	            	}
	            }
	            
	            
	            // The lightbeam visualizer renders at full alpha. When a non-normal blend mode is
	            // set, it is wrapped in the blend shader, with the deck textures on units 1 and 2.
	            if (lightBeamVisualizer != null && type == VideoMixCanvas.Type.LIGHTBEAM_SHADER_ONLY && lightBeamVisualizer.isValid()) {
	            	if (lightBeamVisualizer.useSpectrumBuffer()) {
	            		handleSpectrumBuffer();
	            	}
            		lightBeamVisualizer.setRenderParameters(1, beatAnimated, beatBPM,
	            			tilingAnimated / VideoMixCanvas.TILING_RANGE,
	            			prefs.getMaximumFPS(), spectrumBuffer1, waveBuffer1);
            		
            		BlendMode blendMode = controller.getCurrentBlendMode();
                	if (photoshopShader != null && blendMode != null && !blendMode.equals(BlendMode.BlendNormal)) {
                	
            			gl.glActiveTexture(GL2.GL_TEXTURE1);
    		        	gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(0));
    		   	        
    		        	gl.glActiveTexture(GL2.GL_TEXTURE2);
    		        	gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(1));
    		        	
            		
	        		
	        		gl.glActiveTexture(GL2.GL_TEXTURE0);
	            	gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
			   	    photoshopShader.activate(gl2, null, getCanvasWidth(), getCanvasHeight());
		    	    photoshopShader.setBlendMode(gl2, blendMode, leftVideoAlpha, rightVideoAlpha);
            		
            		
                	}
                	
                	lightBeamVisualizer.display(drawable);
                	
                	if (photoshopShader != null && blendMode != null && !blendMode.equals(BlendMode.BlendNormal)) {
                		photoshopShader.deactivate(gl2);
                    }
	            }
	            
	            
	            // Single decks skip their video when side A's active player is 3 or side B's is 4.
	            boolean is_active_player3 = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerA().getPlayerID() == 3;
	            boolean is_active_player4 = MultiSoundPlayerManager.getInstance().getActiveMultiSoundPlayerB().getPlayerID() == 4;
	            if (leftVideoAlpha > 0 && type == VideoMixCanvas.Type.LEFT && !is_active_player3) {
	                // draw the video (alpha set to white)
	                gl2.glColor4f(1, 1, 1, 1);
	                drawVideo(gl2, 0);
	                
	            }
	            if (rightVideoAlpha > 0 && type == VideoMixCanvas.Type.RIGHT && !is_active_player4) {
	                // draw the video (alpha set to white)
	                gl2.glColor4f(1, 1, 1, 1);
	                drawVideo(gl2, 1);
	                
	            }
	            
	            // The crossfade shader draws the mix whenever the mix view has at least one video
	            // loaded. Unit 1 holds deck A, unit 2 deck B, and unit 0 is left unbound for the
	            // quad.
	            if (crossBlendingShader != null && type == VideoMixCanvas.Type.BOTH && (controller.isVideoLoaded(0) || controller.isVideoLoaded(1))) {
	            	
	            	/* Make sure the active texture is set to texture 0 (lowest texture)! */
		           gl.glActiveTexture(GL2.GL_TEXTURE1);
		           gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(0));
		   	        
		           gl.glActiveTexture(GL2.GL_TEXTURE2);
		           gl.glBindTexture(GL.GL_TEXTURE_2D, controller.getTextureName(1));
		   	        
		           gl.glActiveTexture(GL2.GL_TEXTURE0);
		           gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
	            	
		           // The raw crossfader position goes to the shader together with both deck
		           // levels.
		           float crossfaderValue = (float) MixerPanel.getInstance().channelMixerMid.crossfader.getValue();
		           
		           // A transition change in the controller is applied to the shader and saved to
		           // preferences on the next frame.
		           if (crossBlendingShader.getTransitionEffect() != controller.getCurrenttransitioneffect()) {
		        	   crossBlendingShader.setTransitionEffect(controller.getCurrenttransitioneffect());
		        	   prefs.setVideoTransitionmode(controller.getCurrenttransitioneffect().getId());
		           }
		           
		           // activate the shader and set the texture references
	            	crossBlendingShader.activate(gl2, null, getCanvasWidth(), getCanvasHeight());
	            	crossBlendingShader.setUniformTextureId(gl2, "texFrom", 1);
	            	crossBlendingShader.setUniformTextureId(gl2, "texTo", 2);
	            	crossBlendingShader.setParameteri(gl2, "transitionpixelmode", crossBlendingShader.getTransitionEffect().getId());
	            	crossBlendingShader.setParameterf(gl2, "crossfader", crossfaderValue);
	            	crossBlendingShader.setParameterf(gl2, "levelFrom", leftVideoAlpha);
	            	crossBlendingShader.setParameterf(gl2, "levelTo", rightVideoAlpha);
		            
	            	drawVideo_with_shader(gl2, leftVideoAlpha, rightVideoAlpha);
	            	
	            	// deactivate the shader again
	            	crossBlendingShader.deactivate(gl2);
	            	
	            }	
	            // Drawn only when the sampler refresh above reported a frame.
	            if (type == VideoMixCanvas.Type.BOTH && isRenderVideoSample) {
                	drawVideoSample(gl2, leftVideoAlpha, rightVideoAlpha);
	            }
	            // The beat bar is drawn for every type when enabled.
	            if (prefs.isBeatEffectEnabled()) {
	                drawBeat(gl2);
	            }
	
	            if (type == VideoMixCanvas.Type.BOTH) {
	
	                // draw webcam
	                if (prefs.isShowWebcam()) {
	                    UTexture tex = controller.getWebcamTexture(gl2);
	
	                    if (tex != null) {
	                        // The chroma key shader wraps only the webcam draw and is sized to the
	                        // webcam texture.
	                        boolean chromaEnabled = prefs.isWebcamChroma();
	                        // activate chroma key shader if necessary
	                        if (chromaEffect != null && chromaEnabled) {
	                           
	                            chromaEffect.activate(gl2, tex, tex.getWidth(), tex.getHeight());
	                            chromaEffect.setChromaIntensity(gl2, prefs.getChromaIntensity());
	                           
	                        }
	
	                        // draw the webcam
	                        drawWebcam(gl2, tex);
	
	                        // deactivate chroma key shader if necessary
	                        if (chromaEffect != null && chromaEnabled) {
	                            chromaEffect.deactivate(gl2);
	                        }
	                    }
	                }
	
	                // Video blurb
	                if (prefs.isBlurbEnabled() && videoBlurbUI != null) {
	                    VideoBlurbUI ui = videoBlurbUI;
	                    VideoBlurbController blurbController;
	                    // The blurb draws once its UI is initialized, while its slide animation
	                    // runs or while it is visible.
	                    if (ui.initialized && ((blurbController = VideoBlurbController.getInstance()).blurbAnimation.isRunning() || blurbController.visible)) {
	                        GL2 blurbGl = drawable.getGL().getGL2();
	                        // Blurb settings come from the preferences on first use or when a
	                        // reload is flagged.
	                        if (ui.blurb == null || ui.needsReload) {
	                            ui.blurb = SystemPreferences.getInstance().getBlurb();
	                            ui.blurb.setShowTime(SystemPreferences.getInstance().getBanderoleShowtime().intValue());
	                        }
	                        ui.loadBlurbResources(blurbGl, drawable.getWidth(), drawable.getHeight());
	                        float fade = VideoBlurbController.getInstance().progress;
	                        if (ui.initialized) {
	                            // Slides in from below: offsetY = (progress − 1) × height × zoom.
	                            // A 100 px texture at zoom 1 sits at −50 at progress 0.5 and at 0
	                            // at progress 1.
	                            ui.offsetY = fade * ui.blurbTexture.getHeight() * ui.zoom - ui.blurbTexture.getHeight() * ui.zoom;
	                        }
	                        // Centered horizontally, while posY is a percentage of the drawable
	                        // height.
	                        float posX = drawable.getWidth() / 2.0f - ui.blurbTexture.getWidth() * ui.zoom / 2.0f;
	                        float posY = drawable.getHeight() / 100.0f * ui.blurb.getOffsetYPercentage();
	                        float coverX = ui.blurb.getCover().getPosX() * ui.zoom;
	                        float coverY = ui.blurb.getCover().getPosY() * ui.zoom;
	                        if (ui.coverTexture != null) {
	                            // The cover is fitted into its configured box by the smaller axis
	                            // ratio, then zoomed.
	                            float coverScaleY = ui.blurb.getCover().getSizeY() / ui.coverTexture.getHeight();
	                            float coverScaleX = ui.blurb.getCover().getSizeX() / ui.coverTexture.getWidth();
	                            float coverScale = Math.min(coverScaleX, coverScaleY);
	                            ui.coverTexture.drawNonBlending(blurbGl, coverX + posX, posY + ui.offsetY + coverY, coverScale * ui.zoom);
	                        }
	                        ui.blurbTexture.setAlpha(fade);
	                        ui.blurbTexture.drawNonBlending(blurbGl, posX, posY + ui.offsetY, ui.zoom);
	                        int textX = (int) (ui.blurb.getText().getPosX() * ui.zoom);
	                        // The texture height is split into fifths: the title sits three fifths
	                        // up and the artist one fifth up.
	                        float lineHeight = ui.blurbTexture.getHeight() / 5.0f * ui.zoom;
	                        // Width limit passed to calculatePointedString: the blurb texture
	                        // width minus three cover widths.
	                        float maxTextWidth = ui.blurbTexture.getWidth() - ui.blurb.getCover().getSizeX() * 3.0f;

	                        // first text line
	                        ui.titleRenderer.beginRendering(drawable.getWidth(), drawable.getHeight());
	                        // needsRedraw is cleared only in the artist branch, so a dirty flag
	                        // recomputes both lines in the same frame.
	                        if (ui.needsRedraw || !ui.titleText.equals(VideoBlurbController.getInstance().title)) {
	                            ui.titleText = VideoBlurbController.getInstance().title;
	                            if (ui.blurb.getText().isForceUpperCase()) {
	                                ui.titleText = ui.titleText.toUpperCase();
	                            }
	                            ui.pointedTitle = ui.titleRenderer.calculatePointedString(ui.titleText, maxTextWidth);
	                        }
	                        float titleY = posY + ui.offsetY + lineHeight * 3.0f;
	                        float subtitleY = posY + ui.offsetY + lineHeight;
	                        ui.titleRenderer.draw3D(ui.pointedTitle, textX + posX, titleY, 0.0f, ui.zoom * ui.pixelScale);
	                        ui.titleRenderer.endRendering();

	                        // second text line
	                        ui.artistRenderer.beginRendering(drawable.getWidth(), drawable.getHeight());
	                        if (ui.needsRedraw || !ui.artistText.equals(VideoBlurbController.getInstance().artist)) {
	                            ui.needsRedraw = false;
	                            ui.artistText = VideoBlurbController.getInstance().artist;
	                            if (ui.blurb.getText().isForceUpperCase()) {
	                                ui.artistText = ui.artistText.toUpperCase();
	                            }
	                            ui.pointedArtist = ui.artistRenderer.calculatePointedString(ui.artistText, maxTextWidth);
	                        }
	                        ui.artistRenderer.draw3D(ui.pointedArtist, textX + posX, subtitleY, 0.0f, ui.zoom * ui.pixelScale);
	                        ui.artistRenderer.endRendering();
	                    }
	                }
	
	                // In the mix view the logo is refreshed and drawn every frame.
	                controller.refreshLogoTexture(gl2);
	                drawLogo(gl2);
	
	
	              
	                if(type == VideoMixCanvas.Type.BOTH) {
	                	controller.refreshImageSamplerTexture(gl2);
		                ImageSamplePlayerWidget imageSampler;
	                	ImageSamplerSlotModel samplerSlotModel;
	                	// The image sample is drawn only while its bank slot is playing.
	                	if ((imageSampler=WidgetManager.getInstance().imageSamplePlayerWidget) != null && (samplerSlotModel=imageSampler.currentSampleSlotModel) != null) {            		
		                    if (samplerSlotModel.bankSlot.isPlaying()) {
		                        drawImageSample(gl2);
		                    }
	                	}
	                }
	            }
	
	            // Called for every type, but only a canvas holding a renderer draws anything.
	            drawLivetext();
	
	            if (controller.isDebug()) {
	                drawDebug(gl2);
	            }
	
	            // Texturing is disabled before the custom components paint.
	            gl.glDisable(GL.GL_TEXTURE_2D);
	
	           
	
	            // draw custom components like karaoke overlay etc.
	            if (customComponents != null) {
	                for (UCustomComponent comp : customComponents) {
	                    // Mix-only components paint in the mix view regardless of isVisible; other
	                    // components paint on every canvas while visible.
	                    if ((comp.isVisible() && !comp.isPaintOnlyInMixWindow()) || (comp.isPaintOnlyInMixWindow() && type == VideoMixCanvas.Type.BOTH)) {
	                        comp.paint((GL2) gl, getCanvasWidth(), getCanvasHeight());
	                    }
	                }
	            }
	
	        }
	    } catch (GLException e) {
			// A GL error is printed and the rest of the frame is skipped; the next call draws
			// anew.
			e.printStackTrace(); } 
    }
    
    /**
     * Averages the audio of the playing players into spectrumBuffer1 and waveBuffer1. Player 1
     * fills them directly, players 2 to 4 add their first 64 values, and the sums are divided by
     * the number playing. Two players at 0.2 and 0.6 in a bin give 0.4.
     */
    private void handleSpectrumBuffer() {
    	try {
			GPlayer player1 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(
	                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getPlayerID());
			GPlayer player2 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(
	                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getPlayerID());
			GPlayer player3 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(
	                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getPlayerID());
			GPlayer player4 = Gotcha.GetGotchaSystemInstance().retrievePlayerByID(
	                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getPlayerID());
			int iBufferCounter = 0;
			
			if (player1.isPlaying()) {
				player1.getSpectrum(spectrumBuffer1, 128, 0);
				player1.getWaveData(waveBuffer1, 64, 0);
				iBufferCounter++;
			} else {
				// When player 1 is silent, its wave buffer and the first 126 spectrum values are
				// set to 0, so the sums start from 0.
				for (int i=0; i < 126; i++)
                    spectrumBuffer1.put(i, 0);
				for (int i=0; i < 64; i++)
                    waveBuffer1.put(i, 0);
			}
			
			if (player2.isPlaying()) {
				player2.getSpectrum(spectrumBuffer2, 128, 0);
				player2.getWaveData(waveBuffer2, 64, 0);
				for (int i=0; i < 64; i++) {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) + spectrumBuffer2.get(i));
					waveBuffer1.put(i, waveBuffer1.get(i) + waveBuffer2.get(i));
				}
				iBufferCounter++;
			} else {
				for (int i=0; i < 126; i++)
                    spectrumBuffer2.put(i, 0);
			}
			
			if (player3.isPlaying()) {
				player3.getSpectrum(spectrumBuffer3, 128, 0);
				player3.getWaveData(waveBuffer3, 64, 0);
				for (int i=0; i < 64; i++) {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) + spectrumBuffer3.get(i));
					waveBuffer1.put(i, waveBuffer1.get(i) + waveBuffer3.get(i));
				}
				iBufferCounter++;
			} else {
				for (int i=0; i < 126; i++)
					spectrumBuffer3.put(i, 0);
			}
			
			if (player4.isPlaying()) {
				player4.getSpectrum(spectrumBuffer4, 128, 0);
				player4.getWaveData(waveBuffer4, 64, 0);
				for (int i=0; i < 64; i++) {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) + spectrumBuffer4.get(i));
					waveBuffer1.put(i, waveBuffer1.get(i) + waveBuffer4.get(i));
				}
				iBufferCounter++;
			} else {
				for (int i=0; i < 126; i++)
					spectrumBuffer4.put(i, 0);
			}
			
			// With no player playing, no division happens.
			if (iBufferCounter > 0) {
				// Only the first 64 spectrum bins are averaged, so the upper bins of
				// spectrumBuffer1 keep player 1's values.
				for (int i=0; i < 64; i++) {
                    spectrumBuffer1.put(i, spectrumBuffer1.get(i) / iBufferCounter);
					waveBuffer1.put(i, waveBuffer1.get(i) / iBufferCounter);
				}
				
			}
		} catch (GException e) {
			// A lookup failure is printed, and the buffers keep whatever values they hold at that
			// point.
			e.printStackTrace();
		}
    }
    
    

    /**
     * On resize the blurb zoom follows the aspect ratio, 1920x1080 giving about 1.78, and the
     * livetext font is rebuilt for the new size.
     */
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
    	videoBlurbUI.baseZoom = width / (float) height;
        videoBlurbUI.onBlurbChanged();

        // refresh livetext
        refreshLivetextFont();
    }

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
        
    }

    public abstract void display();

    /**
     * These methods forward to the AWT canvas from getCanvas, so callers can treat the listener
     * like a component.
     */
    public boolean isVisible() {
        return getCanvas().isVisible();
    }

    public void setVisible(boolean b) {
        getCanvas().setVisible(b);
    }

    public Container getParent() {
        return getCanvas().getParent();
    }

    public boolean isShowing() {
    	return getCanvas().isShowing();
    }
    
    public boolean isFocusable() {
        return getCanvas().isFocusable();
    }

    public void setFocusable(boolean b) {
        getCanvas().setFocusable(b);
    }

    public void setCursor(Cursor cursor) {
        getCanvas().setCursor(cursor);
    }
    
    public void repaint() {
    	getCanvas().repaint();
    }
    
    public boolean isEnabled() {
    	return getCanvas().isEnabled();
    }

    public void setEnabled(boolean b) {
    	getCanvas().setEnabled(b);
    }
    
    /**
     * The list is created on first add. Duplicates are kept, and each entry is initialized and
     * painted.
     */
    public void addUCustomComponent(UCustomComponent component) {
        if (customComponents == null) {
            customComponents = new ArrayList<>();
        }
        customComponents.add(component);
    }

    /**
     * Returns true when nothing has ever been registered; otherwise returns whether the list held
     * the component.
     */
    public boolean removeUCustomComponent(UCustomComponent component) {
        if (customComponents == null) {
            return true;
        }
        return customComponents.remove(component);
    }

    /**
     * Maps value linearly from min–max onto 0–1, so 5 in 0 to 10 gives 0.5. Equal bounds divide by
     * zero and yield infinity or NaN.
     */
    private float normalize(float value, float min, float max) {
        return (value - min) / (max - min);
    }

    /**
     * LEFT and RIGHT draw one deck at fixed alpha, BOTH is the full mix with background,
     * crossfade, overlays and effects, and LIGHTBEAM_SHADER_ONLY drives the second visualizer.
     */
    public enum Type {

        LEFT, RIGHT, BOTH, LIGHTBEAM_SHADER_ONLY
    }

	/**
     * Returns the text rendering scale: on macOS the inverse of the primary monitor's scale factor, 1 elsewhere.
     */
    protected float calculatePlatformTextScale() {
        if (HC_OS.isMacOSX()) {
            GraphicsDevice monitor = MonitorUtils.getPrimaryMonitor();
            // A scale factor of 2 returns 0.5, which doubles the livetext line height.
            double scaleFactor = MonitorUtils.getScaleFactor(monitor);
            return (float) (1.0 / scaleFactor);
        }
        return 1.0f;
    }
}
