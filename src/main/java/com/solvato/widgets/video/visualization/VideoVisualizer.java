/*
 * Renders one visual at a time into a 512x512 offscreen frame buffer and shows that buffer on UI
 * drawables. getInstance and getSecondInstance each lazily create an independent object with its
 * own frame buffer and visualizer. setVisual picks the implementation from the visual's type and
 * only raises flags; the GL thread later calls renderToOffscreen, which first destroys the
 * replaced visualizer and initializes the new one, then renders at most once per frame period
 * while a drawable is attached. display draws the frame buffer with an alpha, setRenderParameters
 * forwards audio data, and captureImage waits for the render thread to produce a preview image.
 */
package com.solvato.widgets.video.visualization;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.lightbeam.VisualsWidget;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectDataBufferByte;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UFrameBuffer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VideoVisualizer implements PlayerListener {

    private final ArrayList<Visual> visuals;

    private int currentVisualIndex;

    private Logger logger;

    private static VideoVisualizer instance;

    private static VideoVisualizer secondInstance;

    private float renderAlpha = 1f;

    private float beatIntensity = 1f;

    private double beatBPM = 120;

    private float tilingOffset = 0f;

    private UFrameBuffer frameBuffer;

    /**
     * The active implementation; it is replaced only under lock in setVisual and initialized on
     * the GL thread in reinitializeVisualizer.
     */
    private IVideoVisualizer visualizer;

    /**
     * Set by startVisualization and cleared by stopVisualization; renderToOffscreen, display,
     * reshape and setRenderParameters do nothing while it is false.
     */
    private Boolean started = Boolean.FALSE;

    private Visual visual;

    /**
     * Raised when a new visualizer starts, so the next renderToOffscreen runs its init with a live
     * GL context.
     */
    private Boolean reInitVisualizer = Boolean.FALSE;

    /**
     * System.nanoTime of the last offscreen frame, used to hold renderToOffscreen to fps.
     */
    private long lastDrawTime = -1;

    private float fps = 30f;

    /**
     * A replaced visualizer kept until a GL2 is at hand to release it, either in
     * reinitializeVisualizer or in destroy.
     */
    private IVideoVisualizer oldVisualizerToBeDeleted = null;

    /**
     * Attach calls minus detach calls; offscreen rendering and capture happen only while it is
     * positive.
     */
    private Integer usageCounter = 0;

    private FloatBuffer spectrumBuffer;

    /**
     * True while the AutoSwitcher mode picks visuals; playerStateChanged then moves on to the next
     * one.
     */
    private boolean isAutomaticVisualSelection;

    private VideoVisualizer() {
        logger = Logger.getLogger(getClass().getName());
        this.frameBuffer = new UFrameBuffer();
        this.visuals = VisualManager.getInstance().getVisuals();
        this.currentVisualIndex = 0;
        // This synchronizes on lock during construction; lock and capture are declared at the end,
        // but instance initializers run before the constructor body, so both already exist here.
        setVisual(SystemPreferences.getInstance().getVisual(), false);
        try {
            SolvaToEventManager.getInstance().addOrReplaceListener(this);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance; getSecondInstance
     * keeps a separate one with its own state.
     */
    public static synchronized VideoVisualizer getInstance() {
        if (instance == null) {
            instance = new VideoVisualizer();
        }
        return instance;
    }

    public static synchronized VideoVisualizer getSecondInstance() {
        if (secondInstance == null) {
            secondInstance = new VideoVisualizer();
        }
        return secondInstance;
    }

    /**
     * Initialisiert den FrameBuffer und alle GL2
     * 
     * @param glDrawable
     */
    public void init(UAutoDrawable glDrawable) {
        synchronized (lock) {
            final GL2 gl = glDrawable.getGL().getGL2();

            // The frame buffer is fixed at 512x512; reshape passes this size, not the widget's, to
            // the visualizer.
            frameBuffer.init(glDrawable, 512, 512);

            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // schwarz macht Bild
                                                     // durchsichtig
            gl.glClearDepth(1.0f); // depth buffer setup
            gl.glEnable(GL.GL_DEPTH_TEST);
            gl.glDepthFunc(GL.GL_LEQUAL); // The type of depth test to do
            gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST); // best
                                                                          // perspective
                                                                          // correction
            gl.glShadeModel(GL2.GL_SMOOTH);

            // disable frameBuffer

            frameBuffer.disable(gl);

        }
    }

    /**
     * Setzt die wichtigsten Parameter für die Renderingschleife. Hand over parameters to the visualizer.
     * 
     * @param renderAlpha
     * @param beatIntensity
     * @param beatBPM
     * @param tilingOffset
     * @param fps
     * @param spectrumBuffer
     * @param waveBuffer
     */
    public void setRenderParameters(float renderAlpha, float beatIntensity, double beatBPM, float tilingOffset, float fps,
            FloatBuffer spectrumBuffer, FloatBuffer waveBuffer) {

        // Ignored while stopped; while started it may reach a visualizer whose init has not run
        // yet, which ShaderVisualizer tolerates because its texture data is still null then.
        if (started) {

            this.renderAlpha = renderAlpha;
            this.beatIntensity = beatIntensity;
            this.beatBPM = beatBPM;
            this.tilingOffset = tilingOffset;
            this.fps = fps;
            this.spectrumBuffer = spectrumBuffer;

            if (visualizer != null) {
                visualizer.updateParameters(renderAlpha, beatIntensity, beatBPM, tilingOffset, fps, spectrumBuffer, waveBuffer);
            }
        }
    }

    /**
     * Renders the visual into the frame buffer, or a capture image if one is requested.
     * 
     * @param glDrawable
     */
    public void renderToOffscreen(UAutoDrawable glDrawable) {

        // Runs before the render section so a visual chosen by setVisual is initialized with this
        // GL context before it is drawn.
        reinitializeVisualizer(glDrawable);

        synchronized (lock) {
            if (started && usageCounter > 0) {
                final GL2 gl = glDrawable.getGL().getGL2();

                // A pending capture request takes this frame in place of the regular render, with
                // renderCaptureImage producing the image that captureImage waits for.
                if (capture.waiting) {
                    capture.compute(() -> renderCaptureImage(glDrawable, gl));
                } else {

                    long curTime = System.nanoTime();
                    // Elapsed seconds since the last frame; at fps 30 a frame renders only after
                    // more than 1/30 ≈ 0.0333 s, so extra calls from a faster loop are skipped.
                    float drawnMillis = (curTime - lastDrawTime) / 1000000000f;
                    if (drawnMillis > 1f / fps && frameBuffer != null) {

                        frameBuffer.enable(gl);

                        if (visualizer != null) {
                            visualizer.display(glDrawable);
                        }

                        frameBuffer.disable(gl);
                        // Updated only when a frame was rendered, so skipped calls keep measuring
                        // from the last real frame.
                        lastDrawTime = curTime;
                    }
                }
            }
        }
    }

    /**
     * Renders one frame with fixed parameters into the frame buffer, reads 512x512 RGB pixels back
     * and turns them into a vertically flipped RGBA image. The visualizer keeps the reset time and
     * these parameters until the next setRenderParameters call.
     */
    private DirectBufferedImage renderCaptureImage(UAutoDrawable glDrawable, final GL2 gl) {
        frameBuffer.enable(gl);

        try {

            if (visualizer != null) {

                // 64 synthetic samples from sin(64/i), passed as both spectrum and waveform;
                // ShaderVisualizer reads by absolute index, so the position left at 64 by put does
                // not matter.
                FloatBuffer dummyWaveBuffer = FloatBuffer.allocate(64);
                for (int i = 0; i < dummyWaveBuffer.capacity(); i++) {
                    float val = (float) Math.sin(64d / i);
                    dummyWaveBuffer.put(val);
                }

                // With fps 20 below, each preview is drawn at the same shader time, 20000 plus one
                // 0.05 s step.
                visualizer.resetTime(20000);
                visualizer.updateParameters(1f, 1f, 127, 0f, 20f, dummyWaveBuffer, dummyWaveBuffer);
                visualizer.display(glDrawable);
            }

            int w = 512;
            int h = 512;

            DirectBufferedImage dbi = DirectBufferedImage.create(w, h);

            ByteBuffer buffer = dbi.getByteBuffer();

            gl.glReadBuffer(GL.GL_FRONT);
            // Alignment 1 packs rows tightly: 512 × 3 = 1536 bytes per row, 786432 bytes in all.
            gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
            gl.glReadPixels(0, 0, w, h, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, buffer);

            // flip vertically, GL rows start at the bottom
            AffineTransform at = new AffineTransform();
            // Translate then scale maps a source y to 512 − y, so the bottom row in GL lands at
            // the top; y = 0 goes to 512 and y = 511 to 1.
            at.concatenate(AffineTransform.getScaleInstance(1, -1));
            at.concatenate(AffineTransform.getTranslateInstance(0, -dbi.getHeight()));

            DirectBufferedImage capturedImage = dbi;

            int width = capturedImage.getWidth();
            int height = capturedImage.getHeight();

            DirectBufferedImage.DirectWritableRaster raster;

            // now its time for the final conversion

            int bits = 32;

            int channels = 4;
            int pixelSize = bits / Byte.SIZE;

            int[] indices = {channels - 1, channels - 2, channels - 3, channels - 4};

            // 32 bits give 4 bytes per pixel, so 4 × 512 × 512 = 1048576 bytes.
            DirectDataBufferByte dataBufferByte = new DirectDataBufferByte(pixelSize * width * height);

            raster = new DirectBufferedImage.DirectWritableRaster(width, height, channels, indices, dataBufferByte);

            ColorSpace colorspace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
            int[] bytesPerPixel = DirectBufferedImage.createComponentBits(channels);
            boolean alpha = true;
            boolean unassignedAlpha = false;

            ComponentColorModel colorModel = new ComponentColorModel(colorspace, bytesPerPixel, alpha, unassignedAlpha, Transparency.TRANSLUCENT,
                    DataBuffer.TYPE_BYTE);

            dbi = new DirectBufferedImage(DirectBufferedImage.Type.DIRECT_RGBA, colorModel, raster, unassignedAlpha);

            Graphics2D g2d = dbi.createGraphics();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, capturedImage.alpha));
            g2d.transform(at);
            g2d.drawImage(capturedImage, 0, 0, null);
            g2d.dispose();
            return dbi;
        } finally {
            // Runs even when rendering or conversion throws, so the enable at the start is always
            // matched.
            frameBuffer.disable(gl);
        }

    }

    /**
     * @param glDrawable
     */
    public void display(UAutoDrawable glDrawable) {
        display(glDrawable, renderAlpha);
    }

    /**
     * Outuput the rendering on the user-interface.
     * 
     * @param glDrawable
     */
    public void display(UAutoDrawable glDrawable, float alpha) {
        if (started) {

            final GL2 gl = glDrawable.getGL().getGL2();

            if (frameBuffer != null) {
                // The alpha is stored on the frame buffer itself, so every draw sets its own value
                // first.
                frameBuffer.setAlpha(alpha);
                frameBuffer.draw(gl, 0, 0, glDrawable.getWidth(), glDrawable.getHeight());
            }
        }
    }

    /**
     * On reshape -> reshape the visualization to the frame buffer size
     * 
     * @param glDrawable
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void reshape(UAutoDrawable glDrawable, int x, int y, int width, int height) {
        final GL2 gl = glDrawable.getGL().getGL2();
        if (started && visualizer != null) {
            // The drawable's width and height are ignored; the visualizer always receives the
            // frame buffer size.
            visualizer.reshape(glDrawable, x, y, frameBuffer.getWidth(), frameBuffer.getHeight());
        }
    }

    /**
     * Sets the visual and creates the matching visualizer.
     */
    public void setVisual(Visual visual, boolean modifyRotation) {
        synchronized (lock) {
            // Stops first, so renderToOffscreen, display and reshape skip frames while the
            // visualizer is being replaced.
            stopVisualization();

            // bei explizitem setzen eines Visuals, muss das Rotation ending gestoppt werden
            if (modifyRotation) {
                isAutomaticVisualSelection = false;
            }

            this.visual = visual;
            if (visualizer != null) {
                // Releasing it needs a GL2, which is not at hand here, so it is parked until
                // reinitializeVisualizer or destroy receives one.
                this.oldVisualizerToBeDeleted = visualizer;
                visualizer = null;
            }

            // wenn visual == null, wird es bewertet als unterbrechung
            if (this.visual != null) {
                if (visual.getType().equals("DefaultVisualizer")) {
                    visualizer = new DefaultVideoVisualizer();
                } else if (visual.getType().equals("AutoSwitcherVisualizer")) {
                    // Calls setVisual again with a concrete visual on the same thread; Java
                    // monitors are reentrant, so the nested lock succeeds and the nested call
                    // already starts the visualization and replaces this.visual.
                    loadNextVisual();
                    isAutomaticVisualSelection = true;
                } else {
                    // Any other type is treated as a shader whose fragment source sits in the
                    // parameter element.
                    visualizer = new ShaderVisualizer(visual.getParameter());
                }
                startVisualization();
            }
        }

    }

    /**
     * Retrieve visual from List
     */
    private void loadNextVisual() {
        // Walks at most one full cycle from currentVisualIndex, wrapping to 0, and selects the
        // first entry whose type is not AutoSwitcherVisualizer. With [A, Auto, B] and index 1,
        // Auto is skipped, B is chosen and the index wraps to 0. An empty list, or one with only
        // AutoSwitcher entries, selects nothing.
        for (int i = 0; i < this.visuals.size(); i++) {
            Visual visual = visuals.get(currentVisualIndex++);
            if (currentVisualIndex > visuals.size() - 1) {
                currentVisualIndex = 0;
            }
            if (!visual.getType().equals("AutoSwitcherVisualizer")) {
                setVisual(visual, false);
                return;
            }
        }
    }

    /**
     * Destroys the old visualizer and initializes the current one if requested
     * 
     * @param glDrawable
     */
    private void reinitializeVisualizer(UAutoDrawable glDrawable) {
        synchronized (lock) {
            // Acts only after startVisualization raised the flag, so init runs once per new
            // visualizer.
            if (Boolean.TRUE.equals(reInitVisualizer)) {
                if (glDrawable != null) {
                    if (oldVisualizerToBeDeleted != null) {
                        if (glDrawable.getGL() != null && glDrawable.getGL().getGL2() != null) {
                            // The reference is dropped even when no GL2 is available, and in that
                            // case the old visualizer is not destroyed.
                            oldVisualizerToBeDeleted.destroy(glDrawable.getGL().getGL2());
                        }
                        oldVisualizerToBeDeleted = null;
                    }
                    if (visualizer != null) {
                        visualizer.init(glDrawable);
                    }
                    // reshape takes its sizes from the frame buffer, so zeros are enough here.
                    reshape(glDrawable, 0, 0, 0, 0);
                }
                reInitVisualizer = Boolean.FALSE;
            }
        }

    }

    /**
     * Start the visual
     */
    private void startVisualization() {
        // Only the change from stopped to started raises reInitVisualizer; calling this while
        // running changes nothing.
        if (Boolean.FALSE.equals(started)) {
            synchronized (lock) {
                this.reInitVisualizer = Boolean.TRUE;
                started = Boolean.TRUE;
            }
        }
    }

    /**
     * Stop rendering of this visualizer
     */
    private void stopVisualization() {
        if (started) {
            started = Boolean.FALSE;
        }
    }

    /**
     * Destroys the pending old visualizer, otherwise the current one
     * 
     * @param gl
     */
    public void destroy(GL2 gl) {
        if (oldVisualizerToBeDeleted != null) {
            if (gl != null) {
                oldVisualizerToBeDeleted.destroy(gl);
            }
            oldVisualizerToBeDeleted = null;
        } else if (visualizer != null) {
            visualizer.destroy(gl);
        }
    }

    /**
     * Provide the fps
     * 
     * @return the frames per second
     */
    public int getFps() {
        // Truncates, so 29.97 reports 29.
        return (int) fps;
    }

    /**
     * Attaches a widget to this visualizer
     * 
     * @param glDrawable
     */
    public void attach(GLAutoDrawable glDrawable) {
        synchronized (lock) {
            // The drawable is not recorded, only the count, so attach and detach calls have to be
            // paired.
            usageCounter++;

        }
    }

    /**
     * Detaches a widget from this visualizer
     * 
     * @param glDrawable
     */
    public void detach(GLAutoDrawable glDrawable) {
        synchronized (lock) {
            usageCounter--;
        }
    }

    /** Check if the spectrumBuffer data is used */
    public boolean useSpectrumBuffer() {
        if (visualizer != null) {
            return visualizer.usesSpectrumBuffer();
        }
        return false;
    }

    /**
     * Switch to the next visual on change
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        if (isAutomaticVisualSelection) {
            if (solvaToEvent.type == 3) {
                // loadNextVisual calls setVisual with false, so the automatic mode stays on after
                // the switch.
                loadNextVisual();
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }

    /**
     * Requests a preview image of the visual and waits for it
     * 
     * @return the image, or null on timeout
     */
    public synchronized DirectBufferedImage captureImage() {

        DirectBufferedImage expectedValue = capture.awaitCapture(CAPTURE_TIMEOUT_MS);
        if (expectedValue == null) {
            logger.warning("Vorschaubild der Visual nicht erzeugt (kein Bild binnen " + CAPTURE_TIMEOUT_MS + " ms): " + visual);
        }
        return expectedValue;
    }

    /**
     * is stil playing or not
     * 
     * @return
     */
    public boolean isPlay() {
        // Reads the active state of the visuals widget's current slot button; false when the
        // widget or button is absent.
        if (WidgetManager.getInstance().visualsWidget != null) {
            VisualsWidget visualsWidget = WidgetManager.getInstance().visualsWidget;
            if (visualsWidget != null && visualsWidget.getCurrentSlotButton() != null) {
                return visualsWidget.getCurrentSlotButton().isActive();
            }
        }
        return false;
    }

    public boolean isValid() {
        // A visual can be set while its visualizer is still uninitialized, so true here does not
        // mean init has run.
        return started && visual != null;
    }

    public UFrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

    /**
     * Milliseconds captureImage waits for the render thread; also shown in the timeout warning.
     */
    static final long CAPTURE_TIMEOUT_MS = 5000L;

    private final CaptureHandshake<DirectBufferedImage> capture = new CaptureHandshake<>();

    /* Synchronisierung von allen Visualizer-relevanten Objekten */
    private final Object lock = new Object();

    private final Object lock2 = new Object();
}
