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

/**
 * The class controlling the visualization.
 * <p>
 * It controls the video display, start and stop of visualization, rendering of
 * the visualization to an offscreen frame buffer, starting and initializing of
 * new visualizations and the fps limit.
 * </p>
 */
public class VideoVisualizer implements PlayerListener{
	
	/** current visualization alpha */
	private float renderAlpha = 1;

	/** current beat intensity */
	private float beatIntensity = 1;

	/** current beats per minute */
	private double beatBPM = 120;

	/** offset of alternating tiling */
	private float tilingOffset = 0;
	
	/** Singleton instance */
	private static VideoVisualizer instance;
	
	/** Singleton instance */
	private static VideoVisualizer secondInstance;
	
	/** Array of available visuals */
	private final ArrayList<Visual> visuals;
	
	/** Index of current visual */
	private int currentVisualIndex;

	/** framebuffer used to display the visualization to */
	private UFrameBuffer frameBuffer;

	/** current visualization rendering system */
	private IVideoVisualizer visualizer;

	/** indicates whether the visualization is started */
	private Boolean started = new Boolean(false);

	/** current visual */
	private Visual visual;

	/** flag telling, that a new visualizer has to be initialized in display */
	private Boolean reInitVisualizer = new Boolean(false);

	/** last time draw was called in frame buffer */
	private long lastDrawTime = -1;

	/** logger */
	private Logger logger;

	/** fps with which the visualization is rendered */
	private float fps = 30;

	/**
	 * reference to the old visualizer, so it can be destroyed on the next
	 * reinitialization
	 */
	private IVideoVisualizer oldVisualizerToBeDeleted = null;

	/** usage counter to count all attached and detached displays */
	private Integer usageCounter = new Integer(0);

	/** lock guarding the usage counter */
	private final Object usageLock = new Object();

	/** lock guarding visualizer state and the started flag */
	private final Object visualizerLock = new Object();

	/** FFT spectrum buffer */
	private FloatBuffer spectrumBuffer;

	/** indicates, that automatic visual selection is enabled */
	private boolean isAutomaticVisualSelection;
	
	/** Lock for locking captureImage */
	Lock lockCaptureImage = new ReentrantLock();
	
	/** Condition for locking captureImage */
	final Condition fileCaptureFinished = lockCaptureImage.newCondition();
	
	/** Flag indicating whether the current image should be captured */
	private Boolean captureCurrentImage = new Boolean(false);
	
	/** The last captured image from captureImage function */
	private DirectBufferedImage capturedBufferedImage;
	
	/**
	 * creates a new VideoVisualizer reading the currently set visualizer in
	 * system preference.
	 */
	private VideoVisualizer () {

		logger = Logger.getLogger( this.getClass().getName() );
		frameBuffer = new UFrameBuffer();

		visuals = VisualManager.getInstance().getVisuals();
		currentVisualIndex = 0;

		// false keeps the automatic visual selection flag as it was.
		setVisual( SystemPreferences.getInstance().getVisual(), false );

		try {
			SolvaToEventManager.getInstance().addPlayerListener(this);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}
		 
	}
	
	/**
	 * @return The first VideoVisualizer
	 */
	public synchronized static VideoVisualizer getInstance() {
		// Two independent lazily created instances exist, each with its own frame buffer and
		// listener registration.
		if(instance == null) {
			instance = new VideoVisualizer();
		}
		return instance;
	}
	
	/**
	 * @return The second VideoVisualizer
	 */
	public synchronized static VideoVisualizer getSecondInstance() {
		if(secondInstance == null) {
			secondInstance = new VideoVisualizer();
		}
		return secondInstance;
	}

	/**
	 * initializes the visual system. It creates the offscreen frame buffer and
	 * sets default attributes.
	 * 
	 * @param drawable
	 *           the drawable to initialize the visualizer on.
	 */
	public void init ( UAutoDrawable drawable) {
		synchronized ( visualizerLock ) {
			GL2 gl = drawable.getGL().getGL2();

			// now create buffer
			frameBuffer.init( drawable , 512 , 512 );

			// setup gl settings
			// Enable smooth shading, enable depth buffer, and depth test.
			gl.glClearColor( 0.0f , 0.0f , 0.0f , 0.0f );
			gl.glClearDepth( 1.0 );
			gl.glEnable( GL.GL_DEPTH_TEST );
			gl.glDepthFunc( GL.GL_LEQUAL );
			gl.glHint( GL2.GL_PERSPECTIVE_CORRECTION_HINT , GL.GL_NICEST );
			gl.glShadeModel( GL2.GL_SMOOTH );

			frameBuffer.disable( gl );

		}

	}

	/**
	 * updates the rendering parameters for the next draw to the offscreen image
	 * 
	 * @param alpha
	 *           the current alpha during fade in.
	 * @param beatIntensity
	 *           the current beat intensity.
	 * @param beatBPM
	 *           current beats per minute.
	 * @param tilingOffset
	 *           offset of alternating tiling.
	 * @param fps
	 *           fps with which the visualization is rendered
	 * @param spectrumBuffer
	 *           FFT spectrum buffer
	 * @param waveBuffer
	 *           waveform buffer
	 */
	public void setRenderParameters ( float alpha , float beatIntensity , double beatBPM , float tilingOffset , float fps , FloatBuffer spectrumBuffer , FloatBuffer waveBuffer ) {
		// While stopped, parameters are dropped, not stored for later.
		if ( started ) {
			this.renderAlpha = alpha;
			this.beatIntensity = beatIntensity;
			this.beatBPM = beatBPM;
			this.tilingOffset = tilingOffset;
			this.fps = fps;

			this.spectrumBuffer = spectrumBuffer;
			if ( visualizer != null ){
				visualizer.setRenderParameters( alpha , beatIntensity , beatBPM , tilingOffset , fps , spectrumBuffer , waveBuffer );
			}

		}
	}

	/**
	 * Method called to render the off screen image.
	 * <p>
	 * Reinitializes the visualizer if needed, then draws the visualization to
	 * the frame buffer or captures the current image if requested.
	 * </p>
	 * @param drawable
	 *           the drawable to render to.
	 */
	public void renderToOffscreen ( UAutoDrawable drawable ) {
		// reinitialize first, if needed. It will set reinitialize to false again
		reinitializeVisualizer( drawable );

		// Reinitialization runs first so that destroying the old visualizer and initializing the
		// new one happen on the drawable's GL context before drawing. Nothing is rendered unless
		// at least one display is attached.
		if ( started && usageCounter > 0 ) {
			GL2 gl = drawable.getGL().getGL2();

			
			if( captureCurrentImage ) {
				lockCaptureImage.lock(); 
				
				frameBuffer.enable( gl );
				if( visualizer != null ) {
					// One frame is rendered with fixed parameters and a synthetic 64-sample
					// buffer, passed as both spectrum and wave. The captured image therefore does
					// not depend on live audio.
					FloatBuffer waveBuffer = FloatBuffer.allocate(64);
					for(int i = 0; i < 64; i++) {
						waveBuffer.put((float)Math.sin(64.0/i));
					}
					visualizer.setTime(20000f);
					visualizer.setRenderParameters(1f, 1f, 127.0, 0f, 20f, waveBuffer, waveBuffer);
					visualizer.display( drawable );
				}
				
				
				capturedBufferedImage = DirectBufferedImage.create(512, 512);

				gl.glReadBuffer(GL.GL_FRONT);

				// Rows are read tightly packed at 3 bytes per pixel, which is 512*512*3 = 786432
				// bytes.
				gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1); // 1 Byte
				gl.glReadPixels(0, 0, 512, 512, GL2.GL_RGB, GL.GL_UNSIGNED_BYTE, capturedBufferedImage.getBuffer());

				frameBuffer.disable(gl);
				captureCurrentImage = false;
				// GL rows start at the bottom, so the image is flipped to top-down order.
				capturedBufferedImage = capturedBufferedImage.flipVertical();
				// Signalled while holding the lock that captureImage waits on, so its await
				// returns with the new image.
				fileCaptureFinished.signal();
				lockCaptureImage.unlock();
			}
			else {
				long curTime = System.nanoTime();
				// test, if we need an update (fps is just an maximum fps and may not be
				// reached, and is restricted by slower fps rates
				if ( ( ( curTime - lastDrawTime ) / 1000000000f ) > ( 1 / fps ) && frameBuffer != null ) {
					frameBuffer.enable( gl );
					if ( visualizer != null ) {
						visualizer.display( drawable );
					}
					frameBuffer.disable( gl );

					lastDrawTime = curTime;

				}
			}
		}
	}
	

	/**
	 * displays the visualization. The visualization actually is displayed in the
	 * frame buffer by the {@link #renderToOffscreen(UAutoDrawable)}
	 * call, but here the buffers single quad is drawn in the size of the
	 * drawable.
	 * 
	 * @param drawable
	 *           the drawable to display on.
	 */
	public void display ( UAutoDrawable drawable ) {
		// This only draws the already rendered frame buffer quad. Rendering happens in
		// renderToOffscreen.
		display( drawable , renderAlpha );
	}

	/**
	 * displays the visualization. The visualization actually is displayed in the
	 * frame buffer by the {@link #renderToOffscreen(UAutoDrawable)}
	 * call, but here the buffers single quad is drawn in the size of the
	 * drawable in an independent alpha.
	 * 
	 * @param drawable
	 *           the drawable to display on.
	 * @param alpha
	 *           the alpha for display on, independent from the rendering alpha.
	 */
	public void display ( UAutoDrawable drawable , float alpha ) {
		if ( started ) {
			GL2 gl = drawable.getGL().getGL2();

			if ( frameBuffer != null ) {
				frameBuffer.setAlpha( alpha );
				frameBuffer.draw( gl , 0 , 0 , drawable.getWidth() , drawable.getHeight() );
			}
		}
	}

	/**
	 * reshapes the visualizer to the size of the frame buffer.
	 * 
	 * @param drawable
	 *           The GLDrawable object.
	 * @param x
	 *           The X Coordinate of the viewport rectangle.
	 * @param y
	 *           The Y coordinate of the viewport rectangle.
	 * @param width
	 *           The new width of the window.
	 * @param height
	 *           The new height of the window.
	 */
	public void reshape ( UAutoDrawable drawable , int x , int y , int width , int height ) {

		GL2 gl = drawable.getGL().getGL2();

		if ( height == 0 ) {
			height = 1; // prevent divide by zero
		}

		if ( started ) {

			if ( visualizer != null ) {
				// The visualizer is always sized to the frame buffer, not to the passed width and
				// height. This is why reinitializeVisualizer passes zeros.
				visualizer.reshape( drawable , x , y , frameBuffer.getWidth() , frameBuffer.getHeight() );
			}
		}
	}

	/**
	 * sets the visual.
	 * 
	 * @param visual
	 *           the visual to set
	 * @param externalCall
	 *           indicating that this was set via an external call (not by the
	 *           auto switcher).
	 */
	public void setVisual ( Visual visual , boolean externalCall ) {
		synchronized ( visualizerLock ) {
			// The old visualizer is only marked here, not destroyed. Destruction needs a GL
			// context and happens in reinitializeVisualizer.
			stopVisualization();

			if ( externalCall ) {
				isAutomaticVisualSelection = false;
			}
			this.visual = visual;

			// mark old visualizer to be deleted,
			// when no other is running
			if ( visualizer != null ) {
				oldVisualizerToBeDeleted = visualizer;
				visualizer = null;
			}

			if ( this.visual != null ) {

				if ( visual.getVisualizerName().equals( "DefaultVisualizer" ) ) {
					visualizer = new DefaultVideoVisualizer();
				}
				else if ( visual.getVisualizerName().equals( "AutoSwitcherVisualizer" ) ) {
					// This recursive call selects a concrete visual and replaces this.visual with
					// it. The following startVisualization is then a no-op because the recursion
					// already started it.
					loadNextVisual();
					isAutomaticVisualSelection = true;
				}
				else {
					visualizer = new ShaderVisualizer( visual.getShader() );
				}

				startVisualization();
			}
		}

	}
	
	/**
	 * loads the next visual in the visual list, indicated by
	 * <code>currentVisualIndex</code>
	 */
	private void loadNextVisual () {

		// search for next visual, which is no auto switcher
		for ( int i = 0 ; i < visuals.size() ; i++ ) {
			// At most one full pass is made. For example with 3 visuals and index 2, entry 2 is
			// taken and the index wraps to 0. If every entry is an auto switcher, or the list is
			// empty, no visualizer is set.
			Visual visual = visuals.get( currentVisualIndex++ );
			// wrap the index around to the start of the list
			if ( currentVisualIndex > visuals.size() - 1 ) {
				currentVisualIndex = 0;
			}

			if ( !visual.getVisualizerName().equals( "AutoSwitcherVisualizer" ) ) {
				setVisual( visual, false );
				break;
			}
		}

	}

	/**
	 * reinitializes the visualizer, if needed, by
	 * <code>reInitVisualizer = true</code> and reshaping the width and
	 * height of the quad.
	 * 
	 * @param drawable
	 */
	private void reinitializeVisualizer ( UAutoDrawable drawable ) {
		synchronized ( visualizerLock ) {
			// The flag is cleared even when drawable is null, and then the new visualizer is never
			// initialized.
			if ( reInitVisualizer ) {
				// initialize
				if ( drawable != null ) {
					// delete old visualizer
					if ( oldVisualizerToBeDeleted != null ) {
						if ( drawable.getGL() != null && drawable.getGL().getGL2() != null ) {
							// The old visualizer is dropped even when no GL is available to
							// destroy it.
							oldVisualizerToBeDeleted.destroy( drawable.getGL().getGL2() );
						}
						oldVisualizerToBeDeleted = null;
					}

					// now initialize
					if ( visualizer != null ) {
						visualizer.init( drawable );
					}

					// reshape everything
					reshape( drawable , 0 , 0 , 0 , 0 );

				}

				reInitVisualizer = false;
			}

		}

	}

	/**
	 * Starts the visualization and marks the visualizer to be reinitialized on
	 * the next render.
	 */
	private void startVisualization () {
		if ( !started ) {
			synchronized ( visualizerLock ) {
				// The flag is set here so the next renderToOffscreen initializes the new
				// visualizer.
				reInitVisualizer = true;
				started = true;

			}
		}
	}

	/**
	 * stops the visualization.
	 */
	private void stopVisualization () {
		if ( started ) {
			started = false;
		}
	}

	/**
	 * Destroys the old visualizer if present, otherwise the current one.
	 * 
	 * @param gl
	 */
	public void destroy ( GL2 gl ) {

		// Only one visualizer is destroyed per call: the pending old one if there is one,
		// otherwise the current one.
		if ( oldVisualizerToBeDeleted != null ) {
			if ( gl != null ) {
				oldVisualizerToBeDeleted.destroy( gl );
			}
			oldVisualizerToBeDeleted = null;
		}
		else if ( visualizer != null ) {
			visualizer.destroy( gl );
		}

	}

	/**
	 * @return Returns the fps.
	 */
	public int getFps () {
		// Truncates, so 29.97 returns 29.
		return ( (int) fps );
	}

	/**
	 * indicates that the given drawable display has been detached.
	 * 
	 * @param drawable
	 *           the drawable to be detached.
	 */
	public void detach ( GLAutoDrawable drawable ) {
		synchronized ( usageLock ) {
			// renderToOffscreen draws only while this counter is positive.
			usageCounter--;
		}

	}

	/**
	 * indicates that the given drawable display has been attached.
	 * 
	 * @param drawable
	 *           the drawable to be attached.
	 */
	public void attach ( GLAutoDrawable drawable ) {
		synchronized ( usageLock ) {
			usageCounter++;
		}

	}
	

	/**
	 * indicates whether the currently selected visualizer needs a spectrum
	 * buffer to display.
	 * 
	 * @return boolean value, indicating whether spectrum data is needed for this
	 *         visualizer to display.
	 */
	public boolean useSpectrumBuffer () {
		if ( visualizer != null ) {
			return visualizer.useSpectrumBuffer();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.PlayerListener#playerStateChanged(com.solvato.widgets.dualsoundplayer.events.SolvaToEvent)
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Type 3 advances to the next visual only while automatic selection is on. The event must
		// not be null.
		if(isAutomaticVisualSelection && solvaToEvent.getType() == 3) {
			loadNextVisual();
		}
	}

	/* (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.PlayerListener#playerStateChangedNew(com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF)
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}



	/**
	 * Captures the current visualization image. Blocks until the next
	 * offscreen render has read the image.
	 * @return DirectBufferedImage
	 */
	public synchronized DirectBufferedImage captureImage() {

		lockCaptureImage.lock();
		// The flag is set while holding the lock, so the render thread cannot signal before await
		// has started waiting.
		captureCurrentImage = true;
		try {
			// The wait has no timeout. It returns only after a capture render or an interrupt, and
			// after an interrupt the previously captured image, possibly null, is returned.
			fileCaptureFinished.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		lockCaptureImage.unlock();


		return capturedBufferedImage;

	}

	public boolean isValid() {
		return started && visual != null;
	}

	/**
	 * @return The frameBuffer
	 */
	public UFrameBuffer getFrameBuffer() {
		return frameBuffer;
	}
}
