package com.solvato.widgets.video.visualization;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.main.view.PrioException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.filearchive.WidgetManager;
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
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * <h3>Overview</h3>
 *
 * <p>This class is the main video visualizer class. It renders each frame
 * onto an off screen FBO.</p>
 *
 * <p>To handle multiple drawables all of them call
 * {@link #attach(com.jogamp.opengl.GLAutoDrawable)}
 * to this class and call {@link #detach(com.jogamp.opengl.GLAutoDrawable)} if
 * not needed anymore. {@link #renderToOffscreen(UAutoDrawable) }
 * will render only if at least one drawable is
 * attached.</p>
 *
 * <p>A second instance of the VideoVisualizer may be created by
 * {@link #getSecondInstance() }.</p>
 *
 * <h3>Loading visuals</h3>
 *
 * <p>To (re)load visuals this class should not be instanced. Simply
 * create new {@link Visual} with type and parameter and call
 * {@link #setVisual(Visual, boolean) }. The new visualizer is
 * initialized on the next call of {@link #renderToOffscreen(UAutoDrawable) }.</p>
 */
public class VideoVisualizer implements PlayerListener {

    private final ArrayList<Visual> visuals;
    private int currentVisualIndex;
    private Logger logger;

    private static VideoVisualizer instance;
    private static VideoVisualizer secondInstance;

    /* internal render parameters*/
    private float renderAlpha = 1;
    private float beatIntensity = 1;
    private double beatBPM = 120;
    private float tilingOffset = 0;

    private UFrameBuffer frameBuffer;
    private IVideoVisualizer visualizer;
    private Boolean started = false;
    private Visual visual;
    private Boolean reInitVisualizer = false;
    private long lastDrawTime = -1;


    private float fps = 30;
    private IVideoVisualizer oldVisualizerToBeDeleted = null;
    /**
     * Counts attached drawables; renderToOffscreen draws only while it is above zero. attach and
     * detach are not checked for pairing, so an extra detach makes it negative.
     */
    private Integer usageCounter = 0;
    private FloatBuffer spectrumBuffer;

    private boolean isAutomaticVisualSelection;

    // FIXME: Find a more better solution for image capturing
    Lock lockCaptureImage = new ReentrantLock();
    /**
     * captureImage waits on this condition, and renderToOffscreen signals it once the flipped
     * image is stored.
     */
    final Condition fileCaptureFinished = lockCaptureImage.newCondition();
    private Boolean captureCurrentImage = false;
    private DirectBufferedImage capturedBufferedImage;

    private final Object lock = new Object();
    private final Object lock2 = new Object();

    /**
     * Use {@link #getInstance()} or {@link #getSecondInstance()}.
     */
    private VideoVisualizer() {
        logger = Logger.getLogger(getClass().getName());
        frameBuffer = new UFrameBuffer();
        visuals = VisualManager.getInstance().getVisuals();
        currentVisualIndex = 0;

        setVisual(SystemPreferences.getInstance().getVisual(), false);

        try {
            SolvaToEventManager.getInstance().addListener(this);
        } catch (PrioException ex) {
            logger.log(Level.WARNING, "", ex);
        }
    }

    /**
     * Returns the main instance.
     *
     */
    public static synchronized VideoVisualizer getInstance() {
        // The main and second instances are independent, each with its own frame buffer, visual
        // and visualizer. Synchronized so two threads cannot both create one.
        if (null == instance) {
            instance = new VideoVisualizer();
        }
        return instance;
    }

    /**
     * Returns the second instance.
     *
     */
    public static synchronized VideoVisualizer getSecondInstance() {
        if (null == secondInstance) {
            secondInstance = new VideoVisualizer();
        }
        return secondInstance;
    }

    /**
     *
     * @param drawable
     */
    public void init(UAutoDrawable drawable) {
        synchronized (lock) {
            GL2 gl = drawable.getGL().getGL2();
            // The off-screen buffer is fixed at 512x512 whatever the drawable size; the capture
            // path reads back exactly this area.
            frameBuffer.init(drawable, 512, 512);

            // Set the clear color and clear depth.
            gl.glClearColor(0f, 0f, 0f, 0f);
            gl.glClearDepth(1.0f);

            // Enables Depth Testing
            gl.glEnable(GL2.GL_DEPTH_TEST);
            gl.glDepthFunc(GL2.GL_LEQUAL);

            // Perspective Calculations
            gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);

            // Enable Smooth Shading
            gl.glShadeModel(GL2.GL_SMOOTH);

            // Unbinds the frame buffer so later drawing goes to the drawable again.
            frameBuffer.disable(gl);
        }
    }

    /**
     * Set the internal render parameters. This call is ignored if the
     * visualization is not started.
     *
     * @param alpha
     * @param beatIntensity
     * @param beatBPM
     * @param tilingOffset
     * @param fps
     * @param spectrumBuffer
     * @param waveBuffer
     */
    public void setRenderParameters(float alpha, float beatIntensity, double beatBPM, float tilingOffset,
            float fps, FloatBuffer spectrumBuffer, FloatBuffer waveBuffer) {

        // ignore while not started
        if (!started) {
            return;
        }

        this.renderAlpha = alpha;
        this.beatIntensity = beatIntensity;
        this.beatBPM = beatBPM;
        this.tilingOffset = tilingOffset;
        this.fps = fps;
        this.spectrumBuffer = spectrumBuffer;

        if (visualizer != null) {
            visualizer.setRenderParameters(alpha, beatIntensity, beatBPM, tilingOffset, fps, spectrumBuffer, waveBuffer);
        }
    }

    /**
     * Call only in the GL Thread! Requires that at least one attach has been
     * called
     */
    public void renderToOffscreen(UAutoDrawable drawable) {
        // Reinitialization runs before the started and usage checks, so a pending visual swap is
        // completed on the GL thread even when nothing is attached.
        reinitializeVisualizer(drawable);

        if (started && usageCounter > 0) {
            GL2 gl = drawable.getGL().getGL2();

            // The capture path renders one frame with fixed parameters, reads it back, flips it
            // and signals the waiter. It returns without the timed draw for this call.
            if (captureCurrentImage) {
                lockCaptureImage.lock();
                frameBuffer.enable(gl);

                //draw into buffer
                if (visualizer != null) {
                    // A fixed 64-value buffer is passed as both spectrum and wave, so the captured
                    // image does not follow the current audio.
                    FloatBuffer waveBuffer = FloatBuffer.allocate(64);
                    for(int i=0; i<64; i++){
                        waveBuffer.put((float)Math.sin(64.0/i));
                    }
                    visualizer.setMaxFrequency(20000.0f);
                    // These values stay in the visualizer until the next setRenderParameters call
                    // while started.
                    visualizer.setRenderParameters(1f, 1f, 127f, 0f, 20f, waveBuffer, waveBuffer);
                    visualizer.display(drawable);
                }

                capturedBufferedImage = DirectBufferedImage.createDirectImage(512, 512);
  
                // Read pixels from framebuffer
                gl.glReadBuffer(GL2.GL_FRONT);
                // Alignment 1 packs rows with no padding, matching the tightly packed 3-byte RGB
                // buffer.
                gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1);
                gl.glReadPixels(0, 0, 512, 512, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, capturedBufferedImage.getByteBuffer());
  
                frameBuffer.disable(gl);
                captureCurrentImage = false;

                // flip the image vertically into a new RGBA image
                AffineTransform flipTransform = new AffineTransform();
                flipTransform.concatenate(AffineTransform.getScaleInstance(1.0, -1.0));
                flipTransform.concatenate(AffineTransform.getTranslateInstance(0, -capturedBufferedImage.getHeight()));
                int width = capturedBufferedImage.getWidth();
                int height = capturedBufferedImage.getHeight();
                // 4 bytes per pixel gives 512*512*4 = 1,048,576 bytes. Bands R, G, B, A sit at
                // byte offsets 3, 2, 1, 0, so memory order is A, B, G, R.
                DirectDataBufferByte dataBuffer = new DirectDataBufferByte(width * height * 4);
                DirectBufferedImage.DirectWritableRaster raster = new DirectBufferedImage.DirectWritableRaster(width,
                        height, 4, new int[]{3, 2, 1, 0}, dataBuffer);
                ComponentColorModel colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                        DirectBufferedImage.getBitsPerComponent(4), true, false, Transparency.TRANSLUCENT,
                        DataBuffer.TYPE_BYTE);
                DirectBufferedImage flippedImage = new DirectBufferedImage(DirectBufferedImage.Type.DIRECT_RGBA,
                        colorModel, raster, false);
                Graphics2D g = flippedImage.createGraphics();
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, capturedBufferedImage.alpha));
                g.transform(flipTransform);
                g.drawImage(capturedBufferedImage, 0, 0, null);
                g.dispose();
                capturedBufferedImage = flippedImage;

                fileCaptureFinished.signal();
                lockCaptureImage.unlock();

                return;
            }

            long curTime = System.nanoTime();
            long deltaTime = curTime - lastDrawTime;
            // Draws only when more than 1/fps seconds have passed; at fps 30 that is about 33.3
            // ms. Because lastDrawTime starts at -1, the first call always draws. With fps 0 the
            // limit is infinite and nothing draws.
            if (deltaTime / 1000000000f > 1f / fps && frameBuffer != null) {
                frameBuffer.enable(gl);

                //draw into buffer
                if (visualizer != null) {
                    visualizer.display(drawable);
                }

                frameBuffer.disable(gl);
                lastDrawTime = curTime;
            }
        }
    }

    public void display(UAutoDrawable drawable) {
        display(drawable, renderAlpha);
    }

    /**
     * Draw the off screen frame buffer into the given drawable
     *
     * @param drawable
     * @param alpha
     */
    public void display(UAutoDrawable drawable, float alpha) {
        // ignore while not started
        if (!started) {
            return;
        }

        GL2 gl = drawable.getGL().getGL2();

        // Draws the last off-screen frame stretched to the drawable size, so repeated calls
        // without a new render show the same frame.
        if (frameBuffer != null) {
            frameBuffer.setAlpha(alpha);
            frameBuffer.draw(gl, 0, 0, drawable.getWidth(), drawable.getHeight());
        }
    }

    public void reshape(UAutoDrawable drawable, int x, int y, int width, int height) {
        GL2 gl = drawable.getGL().getGL2();

        // ignore while not started
        if (!started) {
            return;
        }

        if (visualizer != null) {
            // The visualizer is reshaped to the frame buffer size and the passed values are
            // ignored, so reshape(drawable, 0, 0, 0, 0) still yields 512x512.
            visualizer.reshape(drawable, x, y, frameBuffer.getWidth(), frameBuffer.getHeight());
        }
    }

    /**
     * Set a new visual to this visualizer. The visualizer is reinitialized on
     * the next render call.
     *
     * @param visual
     *
     * @param externalCall true = the call has been triggered externally
     * (the automatic selection is turned off)
     */
    public void setVisual(Visual visual, boolean externalCall) {
        synchronized (lock) {
            // Stopping first makes render, display and reshape ignore calls during the swap. The
            // old visualizer is kept for disposal on the GL thread in reinitializeVisualizer.
            stopVisualization();

            if (externalCall) {
                isAutomaticVisualSelection = false;
            }

            this.visual = visual;

            if (visualizer != null) {
                oldVisualizerToBeDeleted = visualizer;
                visualizer = null;
            }

            if (this.visual != null) {
                if (visual.getType().equals("DefaultVisualizer")) {
                    visualizer = new DefaultVideoVisualizer();
                } else if (visual.getType().equals("AutoSwitcherVisualizer")) {
                    // loadNextVisual re-enters setVisual with the chosen visual; the monitor is
                    // reentrant. The flag is set after it returns, and the outer
                    // startVisualization is then a no-op.
                    this.loadNextVisual();
                    isAutomaticVisualSelection = true;
                } else {
                    visualizer = new ShaderVisualizer(visual.getParameter());
                }

                startVisualization();
            }
        }
    }

    private void loadNextVisual() {
        // Walks at most size() entries from currentVisualIndex, wrapping to 0 and skipping auto
        // switchers. With three visuals and index 2, it takes entry 2 and the index wraps to 0. An
        // empty list, or one holding only auto switchers, loads nothing.
        for (int i = 0; i < visuals.size(); i++) {
            Visual newVisual = visuals.get(currentVisualIndex++);

            // check bounds and set 0 to start
            if (currentVisualIndex > visuals.size() - 1) {
                currentVisualIndex = 0;
            }

            // skip the auto switcher as visual
            if (newVisual.getType().equals("AutoSwitcherVisualizer")) {
                continue;
            }

            this.setVisual(newVisual, false);

            // break to skip the loop 
            // when the correct visual is found
            break;
        }
    }

    private void reinitializeVisualizer(UAutoDrawable drawable) {
        synchronized (lock) {
            // only if a reinitialization was requested
            if (!Boolean.TRUE.equals(reInitVisualizer)) {
                // nothing to do
                return;
            }

            // un-/init visualizer
            if (drawable != null) {
                // The old visualizer is disposed in the same GL context before the new one is
                // initialized. Without a GL2 it is dropped undisposed.
                if (oldVisualizerToBeDeleted != null) {
                    if (drawable.getGL() != null && drawable.getGL().getGL2() != null) {
                        oldVisualizerToBeDeleted.dispose(drawable.getGL().getGL2());
                    }
                    oldVisualizerToBeDeleted = null;
                }

                if (visualizer != null) {
                    visualizer.init(drawable);
                }

                // Trigger reshape
                reshape(drawable, 0, 0, 0, 0);
            }
            // Cleared even for a null drawable, so that request is consumed without any init.
            reInitVisualizer = false;
        }
    }

    private void startVisualization() {
        if (Boolean.FALSE.equals(started)) {
            synchronized (lock) {
                reInitVisualizer = true;

                started = true;
            }
        }
    }

    private void stopVisualization() {
        if (started) {
            started = false;
        }
    }

    public void destroy(GL2 gl) {
        // Dispose the old visualizer gl context
        // Can be required or not
        if (this.oldVisualizerToBeDeleted != null) {
            if (gl != null) {
                this.oldVisualizerToBeDeleted.dispose(gl);
            }
            this.oldVisualizerToBeDeleted = null;
            return;
        }

        if (visualizer != null) {
            visualizer.dispose(gl);
        }
    }

    /**
     * Provide the number of frames drawn per second.
     *
     * @return the number of frames drawn per second. The rate is not guaranteed
     * to be achieved...
     */
    public int getFps() {
        return (int) fps;
    }

    public void detach(GLAutoDrawable drawable) {
        /* counts the attached drawables */
        synchronized (lock) {
            usageCounter--;
        }
    }

    public void attach(GLAutoDrawable drawable) {
        /* counts the attached drawables */
        synchronized (lock) {
            usageCounter++;
        }
    }

    public boolean useSpectrumBuffer() {
        boolean ret = false;
        if (this.visualizer != null) {
            ret = this.visualizer.useSpectrumBuffer();
        }
        return ret;
    }


    @Override
    public void playerStateChanged(SolvaToEvent event) {
        if (isAutomaticVisualSelection) {
            switch (event.eventType) {
                // Event type 3 advances the automatic selection; other types are ignored.
                case 3:
                    this.loadNextVisual();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    /**
     * TODO: find a simpler way to implement a screenshoot function
     *
     * @return the captured image
     */
    public synchronized DirectBufferedImage captureImage() {
        // Blocks until the next renderToOffscreen with a positive usage count; await releases the
        // lock so the GL thread can take it. Calling this on the GL thread would block the
        // renderer. On interrupt it returns whatever image is stored, possibly null.
        lockCaptureImage.lock();
        captureCurrentImage = true;
        try {
            fileCaptureFinished.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        lockCaptureImage.unlock();

        return capturedBufferedImage;
    }

    public boolean isPlay() {
        WidgetManager wm = WidgetManager.getInstance();
        if (wm.visualsWidget != null) {
            // Reports the play flag of the current slot button, or false when the widget or button
            // is absent.
            if (WidgetManager.getInstance().visualsWidget != null && WidgetManager.getInstance().visualsWidget.currentlightBeamSamplerPlayerSlotButton != null) {
                return WidgetManager.getInstance().visualsWidget.currentlightBeamSamplerPlayerSlotButton.isplay;
            }
        }
        return false;
    }

    public boolean isValid() {
        return started && (visual != null);
    }

    public UFrameBuffer getFrameBuffer() {
        return frameBuffer;
    }
}
