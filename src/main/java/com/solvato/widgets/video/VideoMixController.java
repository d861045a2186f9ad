/*
 * Mixes two decoded video streams with a background, logo, slideshow, webcam image and sampler
 * layers into OpenGL textures that a set of preview canvases draw each frame. A single controller
 * instance owns the textures and pixel buffers. It keeps a map of registered canvases with their
 * priorities, and a render thread redraws the showing canvases at a target frame rate. Swing
 * timers and preference refreshes only queue work: they store the URL of an image to load or move
 * the crossfader. The render thread picks up queued work during drawing, because texture uploads
 * need the current GL context. Per-frame ready flags make each texture upload happen once per
 * frame, however many canvases are drawn.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.Threading;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.SetupDialog;
import com.solvato.options.video.LockFunctionEnum;
import com.solvato.options.video.ShowLiveTextMode;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooser;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.imagesampleplayer.ImageSamplePlayerWidget;
import com.solvato.widgets.imagesampleplayer.ImageSamplerSlotModel;
import com.solvato.widgets.mixer.elements.VolumeManager;
import com.solvato.widgets.video.chroma.PhotoshopShader;
import com.solvato.widgets.video.chroma.TransitionEffect;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;
import com.solvato.widgets.video.glutils.ImageDirFilter;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.glutils.UTexture;
import com.solvato.widgets.video.webcam.VideoWebcamSupport;
import com.solvato.widgets.videosampleplayer.VideoSamplePlayerWidget;
import com.solvato.widgets.videosampleplayer.VideoSamplerSlotModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import model.VideoFrameInfo;
import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GVideoImage;

public class VideoMixController implements PlayerListener, Runnable {

	/**
	 * Canvas priorities passed to createVideoCanvas; refreshContextSharing compares them so that
	 * higher values win visibility.
	 */
	public static final int PRIORITY_LOWEST = 1;
	public static final int PRIORITY_LOW = 2;
	public static final int PRIORITY_HIGHEST = 3;
	/**
	 * Every per-video array below is sized by this count; index 0 follows sound player 1 and index
	 * 1 follows player 2.
	 */
	protected static final int NUM_VIDEOS = 2;
	/**
	 * Initial buffer size given to each video when rendering is enabled; calcBestPowerOfTwo also
	 * uses it as the upper search bound.
	 */
	private static final Dimension MAX_VIDEO_DIMENSION = new Dimension(1920, 1080);
	/**
	 * initHook caps the queried GL maximum texture size at twice this value.
	 */
	private static final int MAX_TEXTURE_DIMENSION = 1024;

	/**
	 * Set by refreshLock and cleared again once the lock state has been written to preferences.
	 */
	private boolean changes;
	private static VideoMixController instance;
	/**
	 * Static and created at most once, so refreshAutoMixing can remove exactly the listeners it
	 * added earlier before re-adding them.
	 */
	private static ObservableButtonListener playButtonListener1, playButtonListener2;
	/**
	 * Stays -1 until the first initHook queries the driver; it is static, so the query runs once
	 * for all canvases.
	 */
	private static int maxTextureSize = -1;
	private Logger logger;

	private SystemPreferences prefs;
	private GLContext context;

	/** Status for video A and B */
	private boolean[] isVideoLoaded = new boolean[NUM_VIDEOS];
	/** OpenGL Texture names (Handles) */
	private int textureNames[] = null;
	/** Percentage of texture used for describing which area is to be rendered. */
	private TextureCoords[] textureCoords = new TextureCoords[NUM_VIDEOS];
	/** Size of the textures. */
	private Dimension[] textureDimensions = new Dimension[NUM_VIDEOS];
	/** Size of the video images. */
	private Dimension[] imageDimensions = new Dimension[NUM_VIDEOS];
	/** Graphic buffers which hold the video images. */
	private ByteBuffer[][] buffers = new ByteBuffer[NUM_VIDEOS][2];
	/**
	 * Registered canvases mapped to their priority; the render thread loops while this map is
	 * non-empty, so clearing it ends the loop.
	 */
	private HashMap<VideoMixCanvas, Integer> canvasCollection = new HashMap<VideoMixCanvas, Integer>(4);
	/**
	 * Priority a canvas needs to stay visible when contexts are not shared; recomputed by
	 * refreshContextSharing.
	 */
	private int highestPriority = Integer.MAX_VALUE;
	/**
	 * Target time per frame in milliseconds, derived from the maximum FPS.
	 */
	private int fpsDelay;
	/**
	 * Sleep time of the render loop, adjusted by one millisecond per frame towards fpsDelay.
	 */
	private int currentDelay;
	private Thread paintThread;

	/** Timer used for playing images from directory */
	private Timer slideshowTimer;

	/** Timer used for automatic mixing */
	private Timer autoMixTimer;
	/**
	 * Slideshow image currently shown; slideshowPreviousTexture is the one it fades in over.
	 */
	private UTexture slideshowTexture;
	private UTexture slideshowPreviousTexture;
	/**
	 * Two texture slots used alternately, so the previous slide stays loaded while the next one
	 * replaces the other slot.
	 */
	private UTexture[] slideShowTextures = new UTexture[2];
	/**
	 * Slot index of the current slide: -1 before any slide is loaded, then alternating between 0
	 * and 1.
	 */
	private int curentSlideShowTexture = -1;
	private UTexture logoTexture;
	private UTexture backgroundTexture;
	private UTexture imageSamplerTexture;
	/**
	 * These URLs hand work from the Swing side to the render thread, which loads the image and
	 * sets the field back to null.
	 */
	private URL backgroundTextureToLoad;
	private URL slideshowTextureToLoad;
	private URL logoTextureToLoadURL;
	private File[] slideshowFiles;
	private int slideshowIndex;
	private float slideshowFadeStep;
	/**
	 * Runs from 1 down to 0 while the new slide fades in; the render loop lowers it by
	 * slideshowFadeStep each frame.
	 */
	private float slideshowFade;
	private String livetext;
	private boolean isBlendingEnabled = true;
	private boolean isLocked = false;
	/**
	 * NaN while the crossfader is locked; getFadingValue then uses the player volumes instead.
	 */
	private float crossfaderValue = Float.NaN;
	/**
	 * Per-frame "already uploaded" flags; the array starts with nulls, and run fills it with FALSE
	 * before any canvas is drawn.
	 */
	private Boolean[] isTextureReady = new Boolean[NUM_VIDEOS];
	private Boolean isVideoSamplerTextureReady = false;
	private Boolean isImageSamplerTextureReady = false;
	private boolean debug = false;
	private int[] fpsCounter = new int[NUM_VIDEOS];
	/**
	 * Ring buffer of the last 25 frame timestamps per video, written only in debug mode and read
	 * by getFPS.
	 */
	private long[][] fpsTimes = new long[fpsCounter.length][25];
	private UTexture webCamtexture;
	private int webCamtextureWidth;
	private int webCamtextureHeight;

	private boolean openGL2Missing;

	// If using shared context sharing is necessary to make textures available in
	// every canvas
	private GLAutoDrawable sharedDrawable;

	// Video sampler support
	private DirectBufferedImage videoSamplerBufferedImage;
	/**
	 * Native image descriptor wrapping the same pixel buffer as videoSamplerBufferedImage, so
	 * decoded sampler frames land directly in that image.
	 */
	private GVideoImage gvideoSamplerImage;
	private UByteBufferedTexture videoSamplerTexture;
	/**
	 * Set from the active image or video sampler slot on each sampler refresh.
	 */
	private PhotoshopShader.BlendMode currentBlendMode = PhotoshopShader.BlendMode.BlendNormal;

	// Live text, background and transition settings the canvas reads on every frame
	private ShowLiveTextMode livetextMode;
	private boolean scrollingTextMode;
	private boolean scrollingTextDirectionLeftToRight;
	private double scrollingTextSpeed;
	private double backgroundTexturerotation;
	private TransitionEffect currenttransitioneffect;
	/** Held while a preview canvas is put back into its panel. */
	private final ReentrantLock correctorLock = new ReentrantLock();

	/**
	 * The order matters: prefs must be loaded before setMaximumFPS, the slideshow timer must exist
	 * before refreshSlideshow, and imageDimensions must be filled before setSize reads it.
	 */
	private VideoMixController() {
		logger = Logger.getLogger(getClass().getName());
		prefs = SystemPreferences.getInstance();

		// The crossfader is read only when it is not locked, so a locked crossfader leaves
		// crossfaderValue at NaN.
		setMaximumFPS(prefs.getMaximumFPS());
		changes = false;
		isBlendingEnabled = prefs.isBlendingEnabled();
		isLocked = prefs.isOpenGL_Lock();
		livetextMode = ShowLiveTextMode.fromId(prefs.getShowLivetextMode());
		scrollingTextMode = prefs.getScrollingTextMode();
		scrollingTextDirectionLeftToRight = prefs.isScrollingTextDirectionLeftToRight();
		scrollingTextSpeed = prefs.getScrollingTextSpeed();
		backgroundTexturerotation = prefs.getBackgroundRotation();
		currenttransitioneffect = TransitionEffect.getFromIndex(prefs.getVideoTransitionmode());
		if (!prefs.isCrossfaderLocked()) {
			crossfaderValue = VideoMixPreviewWidget.crossfader.getNormalizedValue();
		}
		refreshAutoMixing();

		// The tick only queues the next file's URL. Nothing new is queued until the render thread
		// has consumed the previous URL, so slow image loads never pile up.
		slideshowTimer = new Timer(prefs.getSlideshowDelay(), new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (slideshowTextureToLoad == null) {
					if (slideshowFiles != null && slideshowFiles.length > 0) {
						File file = slideshowFiles[slideshowIndex % slideshowFiles.length];
						try {
							slideshowTextureToLoad = Paths.get(file.getAbsolutePath()).toUri().toURL();
						} catch (MalformedURLException e) {
							logger.log(Level.WARNING, "", actionEvent);
						}
						// The index wraps around, so with three files the order is 0, 1, 2, 0, and
						// so on; a single file is queued once, then the timer stops.
						slideshowIndex = (slideshowIndex + 1) % slideshowFiles.length;
						if (slideshowFiles.length <= 1) {
							slideshowTimer.stop();
						}
					}
				}
			}
		});
		// Videos start as loaded, so the first frame without a video clears the buffer and uploads
		// it once before the flag drops to false.
		Arrays.fill(isVideoLoaded, true);
		// All slots share one zero-sized Dimension; setSize replaces the slot rather than mutating
		// it, so the sharing has no effect.
		Arrays.fill(imageDimensions, new Dimension(0, 0));


		refreshBackgroundFile();
		refreshLogoFile();
		refreshSlideshow();

		try {
			// Registers for player and widget events handled in playerStateChanged.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException ex) {
			logger.log(Level.WARNING, "", ex);
		}

	}

	/**
	 * Lazily creates the controller on first use; the method is synchronized, so concurrent first
	 * calls still create exactly one instance.
	 */
	public synchronized static VideoMixController getInstance() {
		if (instance == null) {
			instance = new VideoMixController();
		}
		return instance;
	}

	/**
	 * Always true when VideoMixCanvas extends GLJPanel. Otherwise it needs
	 * isSolvaToProEntertain and a sun.awt.disableMixing value that does not contain "true", in
	 * any case.
	 */
	public static boolean isHeavyWeightMixing() {
		// Only the direct superclass is compared.
		if (VideoMixCanvas.class.getSuperclass().equals(GLJPanel.class)) {
			return true;
		}

		String disableMixingProperty = System.getProperty("sun.awt.disableMixing");
		return SystemPreferences.getInstance().isSolvaToProEntertain()
				&& (disableMixingProperty == null || !disableMixingProperty.toLowerCase().contains("true"));
	}

	/**
	 * Heavyweight popups are used so that tooltips and menus can appear above native GL surfaces,
	 * which would otherwise cover lightweight popups.
	 */
	public static void disableLightWeightPopups() {
		if (SystemPreferences.getInstance().isSolvaToProEntertain()) {
			// Set the property noerasebackground to false if it is defined
			String property = System.getProperty("sun.awt.noerasebackground");
			if (property != null) {
				System.setProperty("sun.awt.noerasebackground", "false");
			}
			// We disable the lightweight popups for all
			ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
			JPopupMenu.setDefaultLightWeightPopupEnabled(false);
		}
	}

	/**
	 * With preferOtherDevice false it returns the first screen containing the centre of the main
	 * window; with true, the first screen not containing it. If no screen matches it falls back to
	 * the first screen, and it returns null when no screens are reported.
	 */
	public static GraphicsConfiguration getBestGraphicsConfiguration(boolean preferOtherDevice) {
		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		if (devices != null && devices.length > 0) {
			Rectangle guiBounds = SolvaTo_GUI.getInstance().getBounds();
			for (GraphicsDevice device : devices) {
				GraphicsConfiguration gc = device.getDefaultConfiguration();
				if (preferOtherDevice != gc.getBounds().contains(guiBounds.getCenterX(), guiBounds.getCenterY())) {
					return gc;
				}
			}
			return devices[0].getDefaultConfiguration();
		}
		return null;
	}

	/**
	 * The first drawable offered becomes the shared one and later calls leave it unchanged; the
	 * result tells whether a shared drawable exists.
	 */
	protected boolean doContextSharing(GLAutoDrawable drawable) {
		try {
			if (sharedDrawable == null) {
				sharedDrawable = drawable;
			}
		} catch (NullPointerException ex) {
			logger.log(Level.WARNING, "TODO", ex);
		}
		return sharedDrawable != null;
	}

	/**
	 * Each canvas is first made visible if hidden and then hidden, so every canvas ends up
	 * invisible.
	 */
	public void refeshcorrectorOpenglcanvas() {
		for (VideoMixCanvas canvas : canvasCollection.keySet()) {
			if (!canvas.isVisible()) {
				canvas.setVisible(true);
			}
			if (canvas.isVisible()) {
				canvas.setVisible(false);
			}
		}
	}

	/**
	 * Recomputes which canvases may draw. When contexts are shared, all canvases are shown.
	 * Otherwise only canvases whose priority is at least highestPriority are shown. Example:
	 * priorities 1 and 2 showing and 3 attached but not showing give highestPriority 2, so
	 * canvases 2 and 3 stay visible and 1 is hidden.
	 */
	public void refreshContextSharing() {
		if (prefs.isContextSharing()) {
			for (VideoMixCanvas canvas : canvasCollection.keySet()) {
				if (!canvas.isVisible()) {
					canvas.setVisible(true);
				}
			}
		}

		// Determine the highest priority of all attached canvases
		int priority = Integer.MIN_VALUE;
		int showingPriority = Integer.MIN_VALUE;
		for (VideoMixCanvas canvas : canvasCollection.keySet()) {
			// Canvases with no parent are left out of the priority calculation, but they still get
			// their visibility set below.
			if (canvas.getParent() != null) {
				priority = Math.max(priority, canvasCollection.get(canvas));
				if (canvas.getParent().isShowing()) {
					showingPriority = Math.max(showingPriority, canvasCollection.get(canvas));
				}
			}
		}
		// First of all we want to keep the highest showing preview alive, otherwise the highest
		highestPriority = showingPriority > Integer.MIN_VALUE ? showingPriority : priority;

		if (!prefs.isContextSharing()) {
			// Show only the canvases with the highest priority
			for (VideoMixCanvas canvas : canvasCollection.keySet()) {
				boolean visible = canvasCollection.get(canvas) >= highestPriority;
				if (canvas.isVisible() != visible) {
					canvas.setVisible(visible);
				}
			}
		}

		if (highestPriority > Integer.MIN_VALUE) {
			setEnabled(true);
		}
	}

	/**
	 * Walks up the parent chain of each canvas. A null widget matches any enclosing UMWidget_AC;
	 * otherwise the walk continues past other widgets until the given one is found.
	 */
	public void setVideoInWidgetVisible(boolean visible, UMWidget_AC widget) {
		for (VideoMixCanvas canvas : canvasCollection.keySet()) {
			Container parent = canvas.getParent();
			while (parent != null) {
				if ((parent instanceof UMWidget_AC) && (widget == null || parent == widget)) {
					canvas.setVisible(visible);
					break;
				}
				parent = parent.getParent();
			}
		}
	}

	// Calculates the frame delay from the maximum number of FPS
	public void setMaximumFPS(int fps) {
		fpsDelay = Math.round(1000f / fps);
		currentDelay = fpsDelay;
		slideshowFadeStep = ((float) fpsDelay) / Math.min((float) prefs.getSlideshowDelay(),
				(float) prefs.getSlideshowTranstionDelay());
	}

	protected boolean isBlendingEnabled() {
		return isBlendingEnabled;
	}

	public void setBlendingEnabled(boolean blendingEnabled) {
		this.isBlendingEnabled = blendingEnabled;
	}

	/**
	 * Blackout needs both the lock and the blackout lock mode; the canvases read this while
	 * drawing.
	 */
	protected boolean isBlackout() {
		return this.isLocked && prefs.getLockMode().equals(LockFunctionEnum.LOCK_BLACKOUT);
	}

	/**
	 * Switching on persists both the lock and the blackout mode; switching off clears only the
	 * lock and leaves the stored mode as it is.
	 */
	public void setVideomode_on_off(boolean on_off) {
		if (on_off) {
			this.isLocked = true;
			prefs.setOpenGL_Lock(true);
			prefs.setLockMode(LockFunctionEnum.LOCK_BLACKOUT);
		} else {
			this.isLocked = false;
			prefs.setOpenGL_Lock(false);
		}

	}

	public boolean islockbuttonclick() {
		return VideoMixPreviewWidget.lockModel.isSelected();
	}

	public void lockbuttonclick(boolean clickon) {
		VideoMixPreviewWidget.lockModel.setSelected(clickon);
	}

	public boolean isVideomode_on() {
		return this.isBlackout();
	}

	/**
	 * The lock button is always enabled here, and isLocked follows its selection. Because changes
	 * is set at the start, the lock state is always written to preferences through
	 * setVideomode_on_off and the flag is then cleared.
	 */
	public void refreshLock() {
		changes = true;
		final boolean enabled = true;
		if (!prefs.getLockMode().equals(LockFunctionEnum.LOCK_OFF) && changes) {
			VideoMixPreviewWidget.lockModel.setEnabled(enabled);
		}
		if (VideoMixPreviewWidget.lockModel.isEnabled() != enabled) {
			VideoMixPreviewWidget.lockModel.setEnabled(enabled);
		}
		// We compute the isLocked variable...(affecting the rendering)
		isLocked = enabled && VideoMixPreviewWidget.lockModel.isSelected();
		// Change the settings.
		if (isLocked && this.changes == true) {
			this.setVideomode_on_off(true);
			changes = false;
		} else if (!isLocked && this.changes == true) {
			this.setVideomode_on_off(false);
			changes = false;
		}
	}

	public void setCrossfaderValue(float crossfaderValue) {
		this.crossfaderValue = crossfaderValue;
	}

	/**
	 * Listeners are removed first, so repeated calls never add a listener twice. Starting player 1
	 * moves the crossfader towards 0, where getFadingValue gives video 0 full weight; stopping it
	 * moves the crossfader towards the other player.
	 */
	public void refreshAutoMixing() {
		ButtonPlay playButton1 = DualSoundPlayer.getInstance().soundPlayerPanel1.buttonPlay;
		ButtonPlay playButton2 = DualSoundPlayer.getInstance().soundPlayerPanel2.buttonPlay;
		playButton1.removeObservableButtonListener(playButtonListener1);
		playButton2.removeObservableButtonListener(playButtonListener2);
		boolean autoMixing = prefs.isAutoMixing() && !prefs.isCrossfaderLocked();
		if (autoMixing) {
			if (playButtonListener1 == null) {
				playButtonListener1 = new ObservableButtonListener() {

					@Override
					public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
						if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
							startAutoMixing(1);
						} else {
							startAutoMixing(2);
						}
					}
				};
			}
			if (playButtonListener2 == null) {
				playButtonListener2 = new ObservableButtonListener() {

					@Override
					public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
						if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
							startAutoMixing(2);
						} else {
							startAutoMixing(1);
						}
					}
				};
			}
			playButton1.addObservableButtonListener(playButtonListener1);
			playButton2.addObservableButtonListener(playButtonListener2);
		}
	}

	/**
	 * Any running fade is stopped and replaced by one heading in the new direction.
	 */
	private void startAutoMixing(final int playerID) {
		if (autoMixTimer != null && autoMixTimer.isRunning()) {
			autoMixTimer.stop();
		}
		final int delay = 66;
		float step = 1;
		long fadingDuration = SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
		if (fadingDuration > 0) {
			// Example: a 2000 ms fade at 66 ms ticks is about 30.3 ticks, so each tick moves
			// 0.033. A duration of zero keeps the step at 1, which reaches the end in one tick.
			step = step / (fadingDuration / (float) delay);
		}
		final float delta = (playerID == 1) ? -step : step;
		autoMixTimer = new Timer(delay, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				float value = VideoMixPreviewWidget.crossfader.getNormalizedValue();
				value += delta;
				VideoMixPreviewWidget.crossfader.setNormalizedValue(value);
				// Stops once the value written reaches or passes either end of the 0..1 range.
				if (value <= 0 || value >= 1) {
					autoMixTimer.stop();
				}
			}
		});
		autoMixTimer.start();
	}

	protected int getTextureName(int videoIndex) {
		return textureNames[videoIndex];
	}

	protected TextureCoords getTextureCoords(int videoIndex) {
		return textureCoords[videoIndex];
	}

	protected Dimension getTextureDimensions(int videoIndex) {
		return textureDimensions[videoIndex];
	}

	protected UTexture getBackgroundTexture() {
		return backgroundTexture;
	}

	protected UTexture getLogoTexture() {
		return logoTexture;
	}

	protected UTexture getSlideshowTexture() {
		return slideshowTexture;
	}

	protected UTexture getSlideshowPreviousTexture() {
		return slideshowPreviousTexture;
	}

	protected float getSlideshowFade() {
		return slideshowFade;
	}

	public String getLivetext() {
		return livetext;
	}

	public void setLivetext(String text) {
		this.livetext = text;
	}

	public ShowLiveTextMode getLivetextMode() {
		return livetextMode;
	}

	public void setLivetextMode(ShowLiveTextMode livetextMode) {
		this.livetextMode = livetextMode;
	}

	public boolean isScrollingTextMode() {
		return scrollingTextMode;
	}

	public void setScrollingTextMode(boolean scrollingTextMode) {
		this.scrollingTextMode = scrollingTextMode;
	}

	public boolean isScrollingTextDirectionLeftToRight() {
		return scrollingTextDirectionLeftToRight;
	}

	public void setScrollingTextDirectionLeftToRight(boolean scrollingTextDirectionLeftToRight) {
		this.scrollingTextDirectionLeftToRight = scrollingTextDirectionLeftToRight;
	}

	public double getScrollingTextSpeed() {
		return scrollingTextSpeed;
	}

	public void setScrollingTextSpeed(double scrollingTextSpeed) {
		this.scrollingTextSpeed = scrollingTextSpeed;
	}

	/**
	 * @return the background rotation in degrees
	 */
	public double getBackgroundTexturerotation() {
		return backgroundTexturerotation;
	}

	public void setBackgroundTexturerotation(double backgroundTexturerotation) {
		this.backgroundTexturerotation = backgroundTexturerotation;
	}

	public TransitionEffect getCurrenttransitioneffect() {
		return currenttransitioneffect;
	}

	public void setCurrenttransitioneffect(TransitionEffect currenttransitioneffect) {
		this.currenttransitioneffect = currenttransitioneffect;
	}

	public ReentrantLock getCorrectorLock() {
		return correctorLock;
	}

	/**
	 * @return the image of the background texture, null while no background is loaded
	 */
	public BufferedImage getCurrentBackground() {
		return backgroundTexture != null ? backgroundTexture.getCurrentTextureImage() : null;
	}

	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	protected Dimension getImageDimension(int videoIndex) {
		if (videoIndex >= 0 && videoIndex < imageDimensions.length) {
			return imageDimensions[videoIndex];
		}
		return null;
	}

	/**
	 * Disabling hides and forgets all canvases, which empties the map and ends the render loop,
	 * then waits for the thread. If the map changes during iteration, the thread is stopped
	 * outright. Enabling sizes both videos' buffers for the maximum video size before starting the
	 * thread at priority 7, above Thread.NORM_PRIORITY.
	 */
	public void setEnabled(boolean enabled) {
		if (!enabled && paintThread != null) {
			VideoMixFrame.dispose();
			try {
				for (VideoMixCanvas canvas : canvasCollection.keySet()) {
					canvas.setVisible(false);
				}
				canvasCollection.clear();
				try {
					paintThread.join();
				} catch (InterruptedException ex) {
					logger.log(Level.SEVERE, "Can not join video thread", ex);
				}
			} catch (ConcurrentModificationException ignore) {
				paintThread.stop();
			}
			paintThread = null;
		} else if (enabled && (paintThread == null || !paintThread.isAlive())) {
			// Set an initial dimension for the buffers
			for (int videoIndex = 0; videoIndex < buffers.length; videoIndex++) {
				setSize(videoIndex, MAX_VIDEO_DIMENSION);
			}
			paintThread = new Thread(this);
			paintThread.setPriority(7);
			paintThread.start();
		}
	}

	private void setSize(int videoIndex, Dimension size) {
		setSize(videoIndex, size.width, size.height);
	}

	/**
	 * Runs only when the size changes. For each of the two buffers per video, it allocates
	 * width*height*3 bytes of native-order direct memory (1920*1080*3 = 6,220,800) and hands the
	 * buffer to the player. A buffer is replaced only when it is missing or too small, so
	 * shrinking keeps the larger one. If no player exists, no buffer is allocated.
	 */
	protected void setSize(int videoIndex, int width, int height) {
		if (imageDimensions[videoIndex].width != width || imageDimensions[videoIndex].height != height) {
			imageDimensions[videoIndex] = new Dimension(width, height);
			// Initialize buffer for mapping of video
			for (int b = 0; b < buffers[videoIndex].length; b++) {
				// Buffer enlarged between 2 frames?
				int capacity = imageDimensions[videoIndex].width * imageDimensions[videoIndex].height * 3;
				if (buffers[videoIndex][b] == null || buffers[videoIndex][b].limit() < capacity) {
					PlayerFmod4 player = getPlayer(videoIndex);
					if (player != null) {
						player.getVideoFrame();
						ByteBuffer newBuffer = ByteBuffer.allocateDirect(capacity);
						newBuffer.order(ByteOrder.nativeOrder());
						try {
							// A missing native method is swallowed, and the new buffer is still
							// kept on the Java side.
							long result = player.setImageBuffer(b, newBuffer);
						}
						catch (UnsatisfiedLinkError ulex) {
						}
						buffers[videoIndex][b] = newBuffer;
					}
				}
			}
			// Calculate texture dimensions
			textureDimensions[videoIndex] = new Dimension(imageDimensions[videoIndex]);
			calcTextureCoords(videoIndex);
		}
	}

	/**
	 * Texture coordinates cover only the part of the texture the image fills. Example: a 640x480
	 * image in a 1024x512 texture gives 0.625 by 0.9375, and equal sizes give 1 by 1.
	 */
	private void calcTextureCoords(int videoIndex) {
		logger.info("Video texture " + videoIndex + " resized textureDimensions to " + textureDimensions[videoIndex]
				+ " resized imageDimensions to " + imageDimensions[videoIndex]);
		textureCoords[videoIndex] = new TextureCoords(0, 0,
				(float) imageDimensions[videoIndex].width / textureDimensions[videoIndex].width,
				(float) imageDimensions[videoIndex].height / textureDimensions[videoIndex].height);
	}

	/**
	 * Chooses the smallest power of two from 64 upwards that holds the image, changing the texture
	 * Dimension in place. Example: 640x480 becomes 1024x512. A width above 1024 or a height above
	 * 1024 finds no value within the limit, so that side stays unchanged.
	 */
	private void calcBestPowerOfTwo(int videoIndex) {
		for (int w = 64; w <= MAX_VIDEO_DIMENSION.width; w <<= 1) {
			if (w >= imageDimensions[videoIndex].width) {
				textureDimensions[videoIndex].width = w;
				break;
			}
		}
		for (int h = 64; h <= MAX_VIDEO_DIMENSION.height; h <<= 1) {
			if (h >= imageDimensions[videoIndex].height) {
				textureDimensions[videoIndex].height = h;
				break;
			}
		}
	}

	/**
	 * Index 0 or below maps to player 1, and any other index to player 2.
	 */
	private PlayerFmod4 getPlayer(int videoIndex) {
		return MultiSoundPlayerManager.getInstance()
				.getMultiSoundPlayerPanelByPlayerID((videoIndex <= 0) ? 1 : 2).getSoundPlayerPanel().player;
	}

	protected boolean isVideoLoaded(int videoIndex) {
		return isVideoLoaded[videoIndex];
	}

	/**
	 * Weight of a video in the mix. Locked gives 0. With the crossfader at 0.25, video 0 gets 0.75
	 * and video 1 gets 0.25. With a NaN crossfader, the NaN >= 0 test fails and the player volume
	 * is used instead, so volume 80 gives 0.8.
	 */
	protected float getFadingValue(int videoIndex) {
		if (isLocked) {
			return 0f;
		} else if (crossfaderValue >= 0) {
			return (videoIndex <= 0) ? 1.0f - crossfaderValue : crossfaderValue;
		} else {
			return (float) (((videoIndex <= 0) ? VolumeManager.getInstance().getVolume(1)
					: VolumeManager.getInstance().getVolume(2)) / 100.0);
		}
	}

	/**
	 * Returns "Artist - Title" of the loaded file, or an empty string when there is no player,
	 * panel or file.
	 */
	protected String getTitle(int videoIndex) {
		PlayerFmod4 player = getPlayer(videoIndex);
		if (player != null) {
			SoundPlayerPanel playerPanel = MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID((videoIndex <= 0) ? 1 : 2).getSoundPlayerPanel();
			if (playerPanel != null) {
				PlayListFile soundFile = playerPanel.loadedSoundFile;
				if (soundFile != null) {
					return soundFile.getArtist() + " - " + soundFile.getTitle();
				}
			}
		}
		return "";
	}

	protected boolean isDebug() {
		return debug;
	}

	protected void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * fpsCounter points at the oldest timestamp, so the 24 differences summed here telescope to
	 * newest minus oldest. Example: 24 intervals in 960 ms give 1000*24/960 = 25 fps. While the
	 * buffer still holds zeros, or when no time has passed, it returns 0.
	 */
	public int getFPS(int videoIndex) {
		int length = fpsTimes[videoIndex].length;
		long sum = 0;
		for (int i = 1; i < length; i++) {
			sum += (fpsTimes[videoIndex][(fpsCounter[videoIndex] + i) % length]
					- fpsTimes[videoIndex][(fpsCounter[videoIndex] + i - 1) % length]);
		}
		return sum <= 0 ? 0 : Math.round(1000 * (length - 1) / ((float) sum));
	}

	/**
	 * Only queues the URL; the render thread loads it in refreshBackgroundTextures. Turning the
	 * background off drops the texture straight away.
	 */
	public void refreshBackgroundFile() {
		if (prefs.isShowBackground()) {
			backgroundTextureToLoad = prefs.getBackgroundFile();
		} else {
			backgroundTexture = null;
		}
	}

	public void refreshLogoFile() {
		if (prefs.isShowLogo()) {
			logoTextureToLoadURL = prefs.getLogoFile();
		} else {
			logoTexture = null;
		}
	}

	/**
	 * A file chosen as the directory is replaced by its parent. Images come from the directory and
	 * its direct subfolders. Random mode shuffles the array through its list view, and otherwise
	 * files are sorted by path. The timer restarts only when its running state or delay is out of
	 * date, with no initial delay while no slide is loaded yet.
	 */
	public void refreshSlideshow() {
		// Slideshow disabled?
		if (!prefs.isShowSlideshow()) {
			slideshowTimer.stop();
			slideshowTexture = null;
		} else {
			// Set maximal frames f/s
			setMaximumFPS(prefs.getMaximumFPS());
			// Read list of names of files
			List<File> temp = new ArrayList<>();
			File directory = prefs.getSlideshowDirectory();
			if (directory != null && directory.exists()) {
				if (directory.isFile()) {
					directory = directory.getParentFile();
				}
				List<File> pathList = traverseDir(Paths.get(directory.getAbsolutePath()), 2, new ArrayList<>());

				slideshowFiles = pathList.toArray(new File[0]);
				if (slideshowFiles != null) {
					if (prefs.isSlideshowRandom()) {
						// Randomize items
						Collections.shuffle(Arrays.asList(slideshowFiles));
					} else {
						// Sort by path
						Arrays.sort(slideshowFiles);
					}
				}
			}
			if (slideshowTimer.isRunning() != prefs.isShowSlideshow()
					|| slideshowTimer.getDelay() != prefs.getSlideshowDelay()) {
				slideshowTimer.stop();
				slideshowTimer.setDelay(prefs.getSlideshowDelay());
				slideshowTimer.setInitialDelay(slideshowTimer.getDelay());
				if (slideshowTexture == null) {
					slideshowTimer.setInitialDelay(0);
				}
				slideshowTimer.start();
			}
		}
	}

	/**
	 * At depth 2, entries of the given directory and of its subfolders are collected.
	 * Sub-subfolders are reached with depth 0, so their stream is opened but not read. An
	 * IOException is printed and the list gathered so far is returned.
	 */
	public List<File> traverseDir(Path path, final int depth, List<File> pathList) {
		ImageDirFilter dirFilter = new ImageDirFilter(path, "*.{jpg,bmp,gif,png,jpeg,wbmp}");
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(path, dirFilter)) {

			if (depth > 0) {
				final int d = depth - 1;
				for (Path entry : stream) {
					if (Files.isDirectory(entry) && Files.isReadable(entry)) {
						traverseDir(entry, d, pathList);
					} else if (Files.isReadable(entry)) {
						pathList.add(entry.toFile());
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return pathList;
	}

	public void refreshLivetextFont() {
		for (VideoMixCanvas canvas : canvasCollection.keySet()) {
			canvas.refreshLivetextFont();
		}
	}

	public <T extends VideoMixCanvas> T createVideoCanvas(int priority, Class<T> canvasType) {
		return createVideoCanvas(VideoMixCanvas.Type.BOTH, priority, canvasType);
	}

	/**
	 * Registers the canvas with its priority and recomputes visibility. On first use, a hidden
	 * helper window supplies a drawable that becomes the shared context, and tooltips are switched
	 * off. The canvas class is matched by name against the two known canvas types. A LinkageError
	 * while creating GL classes is logged and yields null.
	 */
	public synchronized <T extends VideoMixCanvas> T createVideoCanvas(VideoMixCanvas.Type type, int priority,
			Class<T> canvasType) {
		Threading.disableSingleThreading();
		if (Threading.isSingleThreaded()) {
			// Use the worker thread for OpenGL unless the Java2D OpenGL pipeline is active
			boolean isOGLPipelineActive = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration().getClass().getName().startsWith("sun.java2d.opengl");
			if (!isOGLPipelineActive) {
				System.setProperty("opengl.1thread", "worker");
			}
		}
		
		disableLightWeightPopups();
		
		SystemPreferences.getInstance().setToolTipEnabled(false);
		ToolTipManager.sharedInstance().setEnabled(false);
		if (context == null) {
			// getInstance() must be called before getDrawable()
			FakeWindow.getInstance().setVisible(true);
			FakeWindow.getInstance();
			doContextSharing(FakeWindow.getAutoDrawable());
		}
		try {
			T canvas = null;
			if (canvasType.getName().equals(VideoMixNEAWTCanvas.class.getName())) {
				canvas = (T) new VideoMixNEAWTCanvas<VideoMixNEAWTCanvas>(type, sharedDrawable);
			} else if (canvasType.getName().equals(VideoMixGLCanvas.class.getName())) {
				canvas = (T) new VideoMixGLCanvas(type, sharedDrawable);
			}
			// Init sharedDrawable
			doContextSharing(canvas.getGLAutoDrawable());
			canvasCollection.put(canvas, priority);
			refreshContextSharing();
			if (textureNames == null) {
			}
			return canvas;
		} catch (LinkageError ex) {
			logger.log(Level.WARNING, "", ex);
			return null;
		}
	}

	/**
	 * Uploads at most once per frame for each video, no matter how many canvases call this. A new
	 * frame's width is rounded up to a multiple of 4, so 1918 becomes 1920, before the buffer is
	 * resized and uploaded. When no video is present, a previously loaded video is blanked once by
	 * zeroing buffer 0 and uploading it. Without a player, the ready flag stays false and the next
	 * canvas retries.
	 */
	public void refreshVideoTexture(GL gl, int videoIndex) {
		if (!isTextureReady[videoIndex]) {
			PlayerFmod4 player = getPlayer(videoIndex);
			if (player != null) {
				VideoFrameInfo videoFrameInfo = player.getVideoFrame();
				if (videoFrameInfo != null && videoFrameInfo.isVideoLoaded() && videoFrameInfo.getWidth() > 0
						&& videoFrameInfo.getHeight() > 0) {
					// Check if new image is ready for rendering
					if (videoFrameInfo.isNewImage()) {
						// Round the width up to a multiple of 4
						setSize(videoIndex, ((videoFrameInfo.getWidth() + 3) & ~3), videoFrameInfo.getHeight());
						// Copy decoded image to buffer
						copyBufferToTexture(gl, videoIndex, videoFrameInfo.getBufferIndex());
						// Mark as rendered
						videoFrameInfo.setImageDrawn();
						isVideoLoaded[videoIndex] = true;
						// DEBUG: Extra information for debuging in the Canvas
						if (debug) {
							fpsTimes[videoIndex][fpsCounter[videoIndex]] = System.currentTimeMillis();
							// The counter wraps at the ring buffer length, so with 25 slots it
							// runs 0 to 24 and back to 0.
							fpsCounter[videoIndex] = ++fpsCounter[videoIndex] % fpsTimes[videoIndex].length;
						}
					}
				} else {
					if (isVideoLoaded[videoIndex]) {
						// Clear original buffer
						buffers[videoIndex][0].rewind();
						for (int i = buffers[videoIndex][0].capacity(); i > 0; i--) {
							buffers[videoIndex][0].put((byte) 0);
						}
						buffers[videoIndex][0].rewind();
						copyBufferToTexture(gl, videoIndex, 0);
					}
					synchronized (isTextureReady[videoIndex]) {
						isVideoLoaded[videoIndex] = false;
					}
				}
				// Mark texture as refreshed
				synchronized (isTextureReady[videoIndex]) {
					isTextureReady[videoIndex] = true;
				}
			}
		}
	}

	public PhotoshopShader.BlendMode getCurrentBlendMode() {
		return this.currentBlendMode;
	}

	/**
	 * Loads the current image sampler slot's picture into a texture, reusing the previous texture
	 * object, and takes the slot's blend effect. It runs once per frame through the ready flag and
	 * reports whether the sample should be drawn.
	 */
	public boolean refreshImageSamplerTexture(GL2 gl) {
		boolean drawImageSample = true;
		if (!isImageSamplerTextureReady) {
			ImageSamplePlayerWidget imageSampler = WidgetManager.getInstance().imageSamplePlayerWidget;
			if (imageSampler != null) {
				ImageSamplerSlotModel samplerSlotModel = imageSampler.currentSampleSlotModel;
				if (samplerSlotModel != null && samplerSlotModel.bankSlot != null
						&& samplerSlotModel.bankSlot.getSampleFileURL() != null) {

					if (samplerSlotModel.bankSlot != null) {
						currentBlendMode = samplerSlotModel.bankSlot.getSlotEffect();
					} else {
						currentBlendMode = PhotoshopShader.BlendMode.BlendNormal;
					}

					URL previousSampleFileURL = null;

					if (samplerSlotModel != null && !samplerSlotModel.bankSlot.getSampleFileURL()
							.equals(previousSampleFileURL)) {
						imageSamplerTexture = UTexture.loadTextureFromImage(gl,
								samplerSlotModel.bankSlot.getImage(),
								samplerSlotModel.bankSlot.getSampleFileURL(), imageSamplerTexture);
						previousSampleFileURL = samplerSlotModel.bankSlot.getSampleFileURL();
					} else {
						drawImageSample = false;
					}
				}

				synchronized (isImageSamplerTextureReady) {
					isImageSamplerTextureReady = true;
				}
			}
		}
		return drawImageSample;
	}

	/**
	 * A slot that has stopped with a texture still present frees the texture and returns false at
	 * once, without setting the ready flag. Otherwise the frame at the current playback
	 * millisecond is decoded into a buffer allocated once at the maximum sampler size, and the
	 * texture is reused or recreated from it. A NO_NEWIMAGE result is only logged at info level.
	 */
	public boolean refreshVideoSamplerTexture(GL2 gl) {
		boolean drawVideoSample = true;
		if (!isVideoSamplerTextureReady) {

			VideoSamplePlayerWidget videoSampler = WidgetManager.getInstance().videoSamplePlayerWidget;
			if (videoSampler != null) {
				VideoSamplerSlotModel samplerSlotModel = videoSampler.currentSampleSlotModel;
				if (samplerSlotModel != null && samplerSlotModel.bankSlot != null
						&& samplerSlotModel.playerSlot != null) {
					try {
						if (videoSamplerTexture != null
								&& !samplerSlotModel.playerSlot.isPlaying()) {
							videoSamplerTexture.delete(gl);
							videoSamplerTexture = null;
							// No need to redraw the sampled texture
							return false;
						}
					} catch (GException gException) {
						if (gException.getResult() == GResult.NO_NEWIMAGE) {
							logger.log(Level.INFO, gException.what());
						} else {
							logger.log(Level.WARNING, gException.what());
						}
					}
					if (samplerSlotModel.bankSlot != null) {
						currentBlendMode = samplerSlotModel.bankSlot.getSlotEffect();
					} else {
						currentBlendMode = PhotoshopShader.BlendMode.BlendNormal;
					}
					if (videoSamplerBufferedImage == null || gvideoSamplerImage == null) {
						// Create the image buffers in the size of the video sample
						videoSamplerBufferedImage = DirectBufferedImage
								.create(UByteBufferedTexture.getMaxDimension().width,
										UByteBufferedTexture.getMaxDimension().height);
						gvideoSamplerImage = new GVideoImage(videoSamplerBufferedImage.getBuffer(),
								videoSamplerBufferedImage.getStride(), videoSamplerBufferedImage.getWidth(),
								videoSamplerBufferedImage.getHeight());
					}
					try {
						if (samplerSlotModel.playerSlot.isPlaying()) {
							long curPos = samplerSlotModel.playerSlot
									.getPosition(GPositionGranularity.MILLISECONDS);
							samplerSlotModel.playerSlot.getImageAtPosition(gvideoSamplerImage, curPos,
									GPositionGranularity.MILLISECONDS);
							videoSamplerTexture = UByteBufferedTexture.reuseOrCreate(gl,
									gvideoSamplerImage, videoSamplerBufferedImage, videoSamplerTexture);
						} else {
							drawVideoSample = false;
						}
					} catch (GException gException) {
						if (gException.getResult() == GResult.NO_NEWIMAGE) {
							logger.log(Level.INFO, gException.what());
						} else {
							logger.log(Level.WARNING, gException.getResult().toString());
							logger.log(Level.WARNING, gException.what());
						}
					}
				}

				synchronized (isVideoSamplerTextureReady) {
					isVideoSamplerTextureReady = true;
				}
			}
		}
		return drawVideoSample;
	}

	/**
	 * Returns true without uploading when there are no texture names or no buffer yet. Pixels are
	 * read as B, G, R byte triples. Row length and image height are set to the image size when the
	 * texture is larger, and alignment is taken from the width: 1920 gives 8, 1924 gives 4. If the
	 * driver reports a texture width of 0 or less, later uploads use power-of-two dimensions.
	 */
	private boolean copyBufferToTexture(GL gl1, int videoIndex, int bufferIndex) {
		GL2 gl = gl1.getGL2();
		if (textureNames == null || buffers[videoIndex][bufferIndex] == null) {
			return true;
		}
		gl.glBindTexture(GL2.GL_TEXTURE_2D, textureNames[videoIndex]);

		gl.glPixelStorei(GL2.GL_UNPACK_ROW_LENGTH,
				(textureDimensions[videoIndex].width - imageDimensions[videoIndex].width > 0)
				? imageDimensions[videoIndex].width : 0);
		gl.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT,
				(textureDimensions[videoIndex].height - imageDimensions[videoIndex].height > 0)
				? imageDimensions[videoIndex].height : 0);

		// Choose the unpack alignment from the image width
		if ((imageDimensions[videoIndex].width & 0x07) == 0) {
			gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 8);
		} else if ((imageDimensions[videoIndex].width & 0x03) == 0) {
			gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 4);
		} else if ((imageDimensions[videoIndex].width & 0x01) == 0) {
			gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 2);
		} else {
			gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
		}
		try {
			int mipmapLevel = 0;
			int format = GL2.GL_RGB;
			int borderWidth = 0;
			gl.glTexImage2D(GL2.GL_TEXTURE_2D, mipmapLevel, format, textureDimensions[videoIndex].width,
					textureDimensions[videoIndex].height, borderWidth, GL2.GL_BGR,
					GL2.GL_UNSIGNED_BYTE, buffers[videoIndex][bufferIndex]);
			float[] value = new float[1];
			// Check the width of the created texture
			gl.glGetTexLevelParameterfv(GL2.GL_TEXTURE_2D, 0, GL2.GL_TEXTURE_WIDTH, value, 0);
			if (value[0] <= 0) {
				// Fall back to power of two texture dimensions
				calcBestPowerOfTwo(videoIndex);
				calcTextureCoords(videoIndex);
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "copyBufferToTexture failed", ex);
			return false;
		}
		return true;
	}

	/**
	 * A click opens the setup dialog next to the label's container; when OpenGL 2 is missing, a
	 * hardware note is added to the text.
	 */
	public JComponent createPlaceholderLabel() {
		String text = VideoMixConfig.i18n("disabled");
		if (openGL2Missing) {
			text += "\nOpenGL 2.0 or higher graphics card (e.g. NVidia 8400 / ATI 1650) needed!";
		}
		final JLabel label = new JLabel(text);
		label.setToolTipText(VideoMixConfig.i18n("title"));
		label.setFocusable(false);
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBackground(Color.BLACK);
		label.setForeground(Color.WHITE);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 12));
		label.setVisible(true);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent mouseEvent) {
				SetupDialog.getInstance().positionNear(label.getParent());
			}
		});
		return label;
	}

	/**
	 * Called with a fresh GL context, so old texture names are deleted and two new ones are
	 * generated and filled from buffer 0. Filtering is linear, and wrapping mirrors at the edges.
	 * Background and logo are queued again because their textures belong to the context. Example:
	 * a driver maximum of 16384 becomes 2048.
	 */
	protected boolean initHook(GLAutoDrawable drawable) {
		doContextSharing(drawable);
		GL gl = drawable.getGL();
		// Query the maximum texture size once
		if (maxTextureSize <= 0) {
			int[] size = new int[1];
			gl.glGetIntegerv(GL2.GL_MAX_TEXTURE_SIZE, size, 0);
			// clamp to some maximum texture dimension
			maxTextureSize = Math.min(MAX_TEXTURE_DIMENSION * 2, size[0]);
		}

		UOpenGL_HC.checkOpenGlEnvironment(gl);
		// Generate set of gl textures and delete previous ones.
		if (textureNames != null && textureNames.length > 0) {
			gl.glDeleteTextures(textureNames.length, textureNames, 0);
		}
		if (textureNames == null) {
			textureNames = new int[NUM_VIDEOS];
		}
		gl.glGenTextures(textureNames.length, textureNames, 0);
		// Bind each texture name to a actual texture
		for (int i = 0; i < textureNames.length; i++) {
			if (!copyBufferToTexture(gl, i, 0)) {
				return false;
			}
			gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
			gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
			int wrap = GL2.GL_MIRRORED_REPEAT;
			gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S, wrap);
			gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T, wrap);
		}
		refreshBackgroundFile();
		refreshLogoFile();
		return true;
	}

	private int getCurrentSlideShowTexture() {
		return curentSlideShowTexture;
	}

	/**
	 * Flips the slot index: -1 to 0, 0 to 1, and 1 to 0.
	 */
	private int getNextSlideShowTexture() {
		if (curentSlideShowTexture == -1) {
			curentSlideShowTexture = 0;
		} else if (curentSlideShowTexture == 0) {
			curentSlideShowTexture = 1;
		} else {
			curentSlideShowTexture = 0;
		}
		return curentSlideShowTexture;
	}

	/**
	 * A queued slide takes precedence: the current slot becomes the previous texture, and the next
	 * slot receives the new image, flipped vertically. With a transition set, the fade restarts at
	 * 1. The background is loaded only on a call where no slide is queued. The URL is taken and
	 * cleared before loading, so each request is handled once.
	 */
	protected void refreshBackgroundTextures(GL2 gl) {
		if (slideshowTextureToLoad != null) {
			if (getCurrentSlideShowTexture() != -1) {
				slideshowPreviousTexture = slideShowTextures[getCurrentSlideShowTexture()];
			}
			slideshowTexture = slideShowTextures[getNextSlideShowTexture()];
			URL toLoad = slideshowTextureToLoad;
			slideshowTextureToLoad = null;
			UTexture texture = UTexture.loadTexture(gl, toLoad, null, slideshowTexture);
			if (texture != null && texture.isValid()) {
				texture.flipVertical();
				// Transition enabled
				if (!prefs.getSlideshowTransition().equals(VideoTransitionEnum.NONE)) {
					slideshowFade = 1.0f;
				}
				slideShowTextures[getCurrentSlideShowTexture()] = slideshowTexture = texture;
			}
		} else if (backgroundTextureToLoad != null) {
			URL file;
			synchronized (backgroundTextureToLoad) {
				file = backgroundTextureToLoad;
				backgroundTextureToLoad = null;
			}
			// The default background file is passed as the alternative when the chosen file cannot
			// be used.
			backgroundTexture = UTexture.loadTexture(gl, file, prefs.getDefaultBackgroundFile(), backgroundTexture);
		}

	}

	protected void refreshLogoTexture(GL2 gl) {
		if (logoTextureToLoadURL != null) {
			URL file;
			synchronized (logoTextureToLoadURL) {
				file = logoTextureToLoadURL;
				logoTextureToLoadURL = null;
			}
			logoTexture = UTexture.loadTexture(gl, file, prefs.getDefaultLogoFile(), logoTexture);
		}
	}

	/**
	 * Grabs a fresh webcam frame only while capturing; otherwise it returns the last texture,
	 * which is null before the first capture.
	 */
	protected UTexture getWebcamTexture(GL2 gl) {
		if (VideoWebcamSupport.getInstance().isCapturing()) {
			BufferedImage original = VideoWebcamSupport.getInstance().grabImage();
			webCamtexture = UTexture.loadTextureFromImage(gl, original, prefs.getDefaultWebcamImage(),
					webCamtexture, true);
		}
		return webCamtexture;
	}

	/**
	 * Thread's main method: Non blocking RenderLoop with the rendering method.
	 */
	@Override
	public void run() {
		long previousTime = System.currentTimeMillis();
		while (!canvasCollection.isEmpty()) {
			try {
				if (slideshowFade > 0) {
					slideshowFade -= slideshowFadeStep;
					if (slideshowFade < 0) {
						slideshowFade = 0;
					}
				}
				Arrays.fill(isTextureReady, Boolean.FALSE);
				isVideoSamplerTextureReady = false;
				isImageSamplerTextureReady = false;
				// Applies a pending display change once, showing or hiding all canvases, and then
				// clears the request.
				if (VideoMixConfig.getInstance().isChangingDisplay()) {
					for (VideoMixCanvas canvas : canvasCollection.keySet()) {
						canvas.setVisible(!VideoMixConfig.getInstance().isDisableTemporarily());
					}
					VideoMixConfig.getInstance().setChangingDisplay(false);
				}
				// Loop through all canvasses to be redrawn using display()
				for (VideoMixCanvas canvas : canvasCollection.keySet()) {
					if (canvas.isShowing()) {
						canvas.calculateAnimations();
						canvas.display();
					}
				}
				long currentTime = System.currentTimeMillis();
				long delay = currentTime - previousTime;
				previousTime = currentTime;
				// Adjust current delay towards the target FPS
				if (delay < fpsDelay) {
					currentDelay++;
				} else if (delay > fpsDelay && currentDelay > 1) {
					currentDelay--;
				}
				Thread.sleep(currentDelay);
			} catch (ConcurrentModificationException ignore) {
				// Canvas collection changed during iteration
			} catch (InterruptedException ex) {
				break;
			}
		}
	}

	/**
	 * Player ID 1 maps to video 0 and any other ID maps to video 1. Widget switches trigger a
	 * visibility recompute only when a video preview widget is left or entered.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		switch (solvaToEvent.getType()) {
			case 0:
				final int videoIndex = (solvaToEvent.getSoundPlayer().getPlayerID() == 1) ? 0 : 1;
				isVideoLoaded[videoIndex] = true;
				break;
			case 2:
				if (solvaToEvent.getSoundPlayer().getPlayerID() == 1) {
				}
				break;
			case 26:
				if (solvaToEvent.getSource() instanceof WidgetChooser) {
					UMWidget_AC prevWidget = ((WidgetChooser) solvaToEvent.getSource()).getPreviousWidget();
					UMWidget_AC widget = ((WidgetChooser) solvaToEvent.getSource()).getCurrentWidget();
					if (prevWidget instanceof VideosPreviewWidget || prevWidget instanceof VideoMixPreviewWidget
							|| widget instanceof VideosPreviewWidget || widget instanceof VideoMixPreviewWidget) {
						refreshContextSharing();
					}
				}
				break;
			case 27:
				refreshContextSharing();
				break;
			default:
				break;
		}
	}

	@Override
	public void playerStateChangedNew(final SolvaToEvent_IF solvaToEvent) {
	}

	/**
	 * The error dialog is shown on its own thread on every call, whatever the argument; the flag
	 * affects the placeholder label text.
	 */
	public void setOpenGL2Missing(boolean openGL2Missing) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String msg = UMSwingFactory_HC.getUMInstance()
						.createMessageNew("errors/jdialog[@id='graphics_card_not_ogl2_compliant']/message");
				String title = UMSwingFactory_HC.getUMInstance()
						.createMessageNew("errors/jdialog[@id='graphics_card_not_ogl2_compliant']/title");
				UMJOptionPane.showMessageDialog(msg, title, JOptionPane.ERROR_MESSAGE);
			}
		});
		t.start();
		this.openGL2Missing = openGL2Missing;
	}

	/**
	 * @return The video sampler texture, may be null
	 */
	public UByteBufferedTexture getVideoSamplerTexture() {
		return videoSamplerTexture;
	}

	/**
	 * @return The image sampler texture, may be null
	 */
	public UTexture getImageSamplerTexture() {
		return imageSamplerTexture;
	}
}
