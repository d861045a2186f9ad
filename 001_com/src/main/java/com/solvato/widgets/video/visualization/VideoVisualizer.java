/*
 * Renders the selected visual into a 512×512 offscreen framebuffer and draws that framebuffer onto
 * GL surfaces with a chosen alpha. Two lazily created shared instances exist, and each has its own
 * framebuffer and visual selection. setVisual swaps the renderer under visualLock but only flags
 * it for reinitialization. The GL work of destroying the old renderer and initializing the new one
 * happens on the next renderToOffscreen call, which has a drawable. setRenderParameters feeds
 * audio-driven values per frame, and captureImage lets another thread get one rendered frame
 * through a lock-and-condition handshake with renderToOffscreen.
 */
package com.solvato.widgets.video.visualization;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.fixedfunc.GLLightingFunc;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.lightbeam.VisualsWidget;
import com.solvato.widgets.video.glutils.ByteBuffered.DirectBufferedImage;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UFrameBuffer;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VideoVisualizer
        implements
            PlayerListener {

    /**
     * Taken once at construction from VisualManager; loadNextVisual cycles through it with
     * currentVisualIndex, which wraps to 0 after the last entry.
     */
    private final ArrayList<Visual> visuals;
    private int currentVisualIndex;

    private Logger logger;
    private static VideoVisualizer instance = null;
    private static VideoVisualizer secondInstance = null;

    // parameters
    private float renderAlpha = 1.0f;
    private float beatIntensity = 1.0f;
    private double beatBPM = 120.0;
    private float tilingOffset = 0f;

    private UFrameBuffer frameBuffer;

    // vars
    private IVideoVisualizer ivizualizer;
    /**
     * Gates setRenderParameters, renderToOffscreen, display and reshape; cleared at the start of
     * every setVisual and set again by startVisualization.
     */
    private Boolean started = new Boolean(false);
    /**
     * Guards renderer swapping, reinitialization, offscreen rendering and usageCounter.
     */
    private final Object visualLock = new Object();
    private Visual visual;
    /**
     * Stays true after a renderer switch until renderToOffscreen gets a drawable to destroy the
     * old renderer and initialize the new one.
     */
    private Boolean reInitIVizualizer = new Boolean(false);
    /**
     * Nanosecond timestamp of the last normal offscreen render, compared against the fps interval.
     */
    private long lastDrawTime = -1;
    private float fps = 30;
    /**
     * A replaced renderer is parked here until a GL context is available to release its resources.
     */
    private IVideoVisualizer oldIVizualizerToBeDeleted = null;
    /**
     * Number of attached drawables; offscreen rendering only happens while it is above zero.
     */
    private Integer usageCounter = new Integer(0);
    private FloatBuffer spectrumBuffer;
    private boolean isAutomaticVisualSelection;
    /**
     * Together with fileCaptureFinished, hands a single captured frame from the render thread to
     * the thread that called captureImage.
     */
    Lock lockCaptureImage = new ReentrantLock();
    final Condition fileCaptureFinished = lockCaptureImage.newCondition();

    /**
     * Set by captureImage; the next renderToOffscreen renders a capture frame instead of a normal
     * frame and clears it.
     */
    private Boolean captureCurrentImage = new Boolean(false);
    private DirectBufferedImage capturedBufferedImage;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    synchronized public static VideoVisualizer getInstance() {
        if (instance == null) {
            instance = new VideoVisualizer();
        }
        return instance;
    }

    /**
     * A second, independent instance with its own framebuffer and visual.
     */
    synchronized public static VideoVisualizer getSecondInstance() {
        if (secondInstance == null) {
            secondInstance = new VideoVisualizer();
        }
        return secondInstance;
    }

    // Constructor
    private VideoVisualizer() {
        // Applies the visual stored in the preferences as a non-external choice, so a stored
        // auto-switcher stays automatic, then registers for player events; a registration failure
        // is only logged.
        logger = Logger.getLogger(this.getClass().getName());
        frameBuffer = new UFrameBuffer();
        visuals = VisualManager.getInstance().getVisuals();
        currentVisualIndex = 0;
        setVisual(SystemPreferences.getInstance().getVisual(), false);
        try {
            SolvaToEventManager.getInstance().addListenerLast(this);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Sets up the 512×512 framebuffer, sets clear, depth and shading state while it is bound, then
     * unbinds it; runs under visualLock so it cannot overlap a renderer swap.
     */
    public void init(UAutoDrawable drawable) {
        synchronized (visualLock) {
            GL2 gl = drawable.getGL().getGL2();

            frameBuffer.init(drawable, 512, 512);
            gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F); // "Black" for FBO Background
            gl.glClearDepth(1.0f); // set clear depth value to farthest
            gl.glEnable(GL.GL_DEPTH_TEST); // enables depth testing
            gl.glDepthFunc(GL.GL_LEQUAL); // the type of depth test to do
            gl.glHint(GL2ES1.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST); // best perspective correction
            gl.glShadeModel(GLLightingFunc.GL_SMOOTH); // blends colors nicely, and smoothes out lighting
            frameBuffer.disable(gl);
        }
    }

    /**
     * Ignored while stopped; otherwise stores the values for later frames and forwards them to the
     * active renderer, including the wave buffer, which is not stored.
     */
    public void setRenderParameters(float renderAlpha, float renderBeatIntensity, double renderBeatBPM, float tilingOffset, float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer) {
        if (started == true) {
            this.renderAlpha = renderAlpha;
            this.beatIntensity = renderBeatIntensity;
            this.beatBPM = renderBeatBPM;
            this.tilingOffset = tilingOffset;
            this.fps = fps;
            this.spectrumBuffer = spectrumBuffer;
            if (ivizualizer != null) {
                ivizualizer.update(renderAlpha, renderBeatIntensity, renderBeatBPM, tilingOffset, fps, spectrumBuffer, waveBuffer);
            }
        }
    }

    /**
     * Completes any pending renderer switch first, then either services a capture request or
     * renders a throttled frame into the framebuffer; nothing is rendered while stopped or when no
     * drawable is attached.
     */
    public void renderToOffscreen(final UAutoDrawable component) {
        synchronized (visualLock) {
            reinitializeVisualizer(component);

            if (started == true && usageCounter > 0) {
                GL2 gl = (GL2) component.getGL().getGL2();

                if (captureCurrentImage) {
                    // The requesting thread is waiting in await, which has released this lock, so
                    // it can be taken here; signal must be sent while holding it.
                    lockCaptureImage.lock();
                    frameBuffer.enable(gl);
                    if (ivizualizer != null) {
                        // Feeds 64 synthetic values as both spectrum and wave input and fixes the
                        // time and parameters, so the captured frame does not follow the live
                        // render parameters.
                        FloatBuffer waveBuffer = FloatBuffer.allocate(64);
                        int i = 0;
                        for (i = 0; i < 64; i++) {
                            waveBuffer.put((float) Math.sin(64.0 / i));
                        }
                        ivizualizer.setTime(20000f);
                        ivizualizer.update(1.0f, 1.0f, 127.0, 0f, 20.0f, waveBuffer, waveBuffer);
                        ivizualizer.display(component);
                    }
                    capturedBufferedImage = DirectBufferedImage.createImage(512, 512);

                    // Reads 512×512 RGB pixels, 3 bytes each, with 1-byte alignment so rows carry
                    // no padding, into the image's buffer.
                    gl.glReadBuffer(GL.GL_FRONT);
                    gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
                    gl.glReadPixels(0, 0, 512, 512, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, capturedBufferedImage.getBuffer());
                    frameBuffer.disable(gl);
                    // Cleared before signalling so the next call resumes normal rendering.
                    captureCurrentImage = false;
                    // finished with captured Image
                    capturedBufferedImage = capturedBufferedImage.getConvertedImage();
                    fileCaptureFinished.signal();
                    lockCaptureImage.unlock();
                } else {
                    // Throttle example: at fps 30 a frame is rendered only after more than 1/30 ≈
                    // 0.033 s, so a call 0.02 s after the last render draws nothing and leaves
                    // lastDrawTime unchanged.
                    long curTime = System.nanoTime();
                    float dif = (curTime - lastDrawTime) / 1000000000f;
                    if (dif > (1f / fps) && frameBuffer != null) {
                        frameBuffer.enable(gl);

                        if (ivizualizer != null) {
                            ivizualizer.display(component);
                        }
                        frameBuffer.disable(gl);
                        lastDrawTime = curTime;
                    }
                }
            }
        }
    }

    public void display(UAutoDrawable component) {
        // Uses the alpha last passed to setRenderParameters, 1.0 until then.
        display(component, renderAlpha);
    }

    /**
     * Only stretches the existing framebuffer content over the component with the given alpha; it
     * renders no new frame and does not take visualLock.
     */
    public void display(UAutoDrawable component, float alpha) {

        if (started == true) {

            GL2 gl = (GL2) component.getGL().getGL2();

            if (frameBuffer != null) {
                frameBuffer.setAlpha(alpha);
                frameBuffer.draw(gl, 0, 0, component.getWidth(), component.getHeight());
            }
        }
    }

    /**
     * The renderer is always reshaped to the framebuffer size, since it draws only into the
     * framebuffer; the width and height arguments do not reach it.
     */
    public void reshape(UAutoDrawable component, int x, int y, int width, int h) {
        GL2 gl = (GL2) component.getGL().getGL2();
        int height = h;
        if (height == 0) {
            height = 1;
        }

        if (started == true) {
            if (ivizualizer != null) {
                ivizualizer.reshape(component, x, y, frameBuffer.getWidth(), frameBuffer.getHeight());
            }
        }
    }

    /**
     * Stops, parks the current renderer for deferred destruction, creates the renderer for the
     * visual's type and restarts, which flags reinitialization; a null visual leaves it stopped.
     * externalCall true marks a user choice and turns automatic switching off. For the
     * auto-switcher type, loadNextVisual re-enters this method with a concrete visual, so
     * this.visual ends up as that visual and automatic switching is turned on afterwards.
     */
    public void setVisual(Visual visual, boolean externalCall) {
        synchronized (visualLock) {
            stopVisualization();
            if (externalCall) {
                isAutomaticVisualSelection = false;
            }
            this.visual = visual;
            if (ivizualizer != null) {
                oldIVizualizerToBeDeleted = ivizualizer;
                ivizualizer = null;
            }

            if (this.visual != null) {
                if (visual.getType().equals(VisualManager.DEFAULT_VISUALIZER)) {
                    ivizualizer = new DefaultVideoVisualizer();
                } else if (visual.getType().equals(VisualManager.AUTOSWITCHER_VISUALIZER)) {
                    loadNextVisual();
                    isAutomaticVisualSelection = true;
                } else {
                    ivizualizer = new ShaderVisualizer(visual.getParameter());
                }

                startVisualization();
            }
        }
    }

    /**
     * Tries at most visuals.size() entries from currentVisualIndex, skipping auto-switchers, and
     * selects the first other one. Example with 3 visuals and index 2: entry 2 is tried and the
     * index wraps to 0. If the list is empty or holds only auto-switchers, nothing is selected.
     */
    private void loadNextVisual() {
        for (int i = 0; i < visuals.size(); i++) {
            Visual visual = visuals.get(currentVisualIndex++);
            if (currentVisualIndex > visuals.size() - 1) {
                currentVisualIndex = 0;
            }
            if (!visual.getType().equals(VisualManager.AUTOSWITCHER_VISUALIZER)) {
                setVisual(visual, false);
                break;
            }
        }

    }

    /**
     * Destroys the parked renderer when a GL2 is available, initializes the new one and reshapes
     * it; the flag is cleared even when drawable is null, and then none of this runs.
     */
    private void reinitializeVisualizer(UAutoDrawable drawable) {
        synchronized (visualLock) {
            if (reInitIVizualizer) {
                if (drawable != null) {
                    if (oldIVizualizerToBeDeleted != null) {
                        if (drawable.getGL() != null && drawable.getGL().getGL2() != null) {
                            oldIVizualizerToBeDeleted.destroy(drawable.getGL().getGL2());
                        }
                        oldIVizualizerToBeDeleted = null;
                    }
                    if (ivizualizer != null) {
                        ivizualizer.init(drawable);
                    }
                    reshape(drawable, 0, 0, 0, 0);
                }
                reInitIVizualizer = false;
            }
        }
    }

    /**
     * Only the change from stopped to started sets reInitIVizualizer; calling it while started
     * does nothing.
     */
    private void startVisualization() {
        if (started == false) {
            synchronized (visualLock) {
                reInitIVizualizer = true;
                started = true;
            }
        }
    }

    private void stopVisualization() {
        if (started == true) {
            started = false;
        }
    }

    /**
     * Releases one renderer per call: the parked old one if present, otherwise the current one.
     */
    public void destroy(GL2 gl2) {
        if (oldIVizualizerToBeDeleted != null) {
            if (gl2 != null) {
                oldIVizualizerToBeDeleted.destroy(gl2);
            }
            oldIVizualizerToBeDeleted = null;
        } else if (ivizualizer != null) {
            ivizualizer.destroy(gl2);
        }
    }

    public int getFps() {
        return (int) fps;
    }

    /**
     * Paired with attach; while the count is not above zero, renderToOffscreen skips rendering.
     */
    public void detach(final GLAutoDrawable drawable) {
        synchronized (visualLock) {
            usageCounter--;
        }
    }

    public void attach(GLAutoDrawable drawable) {
        synchronized (visualLock) {
            usageCounter++;
        }
    }

    /**
     * Reports whether the active renderer reads an audio texture, or false when there is no
     * renderer.
     */
    public boolean useSpectrumBuffer() {
        if (ivizualizer != null) {
            return ivizualizer.usesAudioTexture();
        } else {
            return false;
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent e_) {
        // With automatic selection on, each player event of type 3 advances to the next visual.
        if (isAutomaticVisualSelection) {
            if (e_.getType() == 3) {
                loadNextVisual();
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF e_) {
    }

    /**
     * Blocks the caller until a later renderToOffscreen performs a capture, which happens only
     * while started with a drawable attached. On interrupt the trace is printed and whatever image
     * is currently held is returned.
     */
    public synchronized DirectBufferedImage captureImage() {
        lockCaptureImage.lock();
        captureCurrentImage = true;
        // wait for capture to finish
        try {
            fileCaptureFinished.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        lockCaptureImage.unlock();
        return capturedBufferedImage;
    }

    /**
     * True only when the visuals widget and its player both exist and the player reports playing.
     */
    public boolean isPlay() {
        boolean isPlay = false;
        VisualsWidget visualsWidget = null;
        if (WidgetManager.getInstance().getVisualsWidget() != null)

        {
            visualsWidget = WidgetManager.getInstance().getVisualsWidget();
            if (visualsWidget != null) {
                if (visualsWidget.getPlayer() != null) {
                    isPlay = visualsWidget.getPlayer().isPlaying();
                }
            }
        }
        return isPlay;
    }

    public boolean isValid() {
        return (started == true && visual != null);
    }

    public UFrameBuffer getFrameBuffer() {
        return frameBuffer;
    }

}
