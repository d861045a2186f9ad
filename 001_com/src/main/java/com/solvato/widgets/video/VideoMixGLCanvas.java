/*
 * Wraps a JOGL AWT GLCanvas as a VideoMixCanvas. The constructor builds the GLCanvas from
 * FakeWindow's capabilities, optionally shares its GL context with another drawable, and registers
 * this object as the GL event listener so that rendering callbacks reach the superclass. display()
 * forwards to the canvas, whose overridden display does not draw until the component is
 * displayable and has a context.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;

import java.util.logging.Level;

/**
 * GLCanvas for putting VideoMix visualization on
 * Implemented with GLCanvas
 */
public class VideoMixGLCanvas extends VideoMixCanvas {

	private GLCanvas canvas;

    /**
     * VideoMixGLCanvas
     * @param type
     */
	public VideoMixGLCanvas(VideoMixCanvas.Type type) {
		this(type, null);
	}

    /**
     * VideoMixGLCanvas
     * @param shareWith
     */
    public VideoMixGLCanvas(GLAutoDrawable shareWith) {
		this(VideoMixCanvas.Type.BOTH, shareWith);
	}


    /**
     * VideoMixGLCanvas
     * @param type
     * @param shareWith
     */
	public VideoMixGLCanvas(VideoMixCanvas.Type type, GLAutoDrawable shareWith) {
		super(type, shareWith);
		// The FakeWindow singleton is obtained before its capabilities are read for the new
		// canvas.
		FakeWindow.getInstance();
		canvas = new GLCanvas(FakeWindow.getCapabilities()) {
			@Override
			public void display() {
				try {
					if (super.isDisplayable() && (getContext() != null)) {
						super.display();
					}
				} catch (GLException ex) {
					// The first GLException while context sharing is on only switches sharing off
					// and keeps the canvas visible. A later failure with sharing already off hides
					// the canvas and logs the error as well.
					if(!prefs.isContextSharing()) {
						setVisible(false);
						logger.log(Level.SEVERE, "Can not display video", ex);
					}
					prefs.setContextSharing(false);
					logger.log(Level.SEVERE, "ContextSharing was automatically deactivated", ex);
				} catch(Exception nException) {
					nException.printStackTrace();
                }
			}
		};

		canvas.setSharedAutoDrawable(shareWith);
		
		canvas.addGLEventListener(this);

		initCanvas();

	}

	
	public GLCanvas getCanvas() {
		return canvas;
	}

	public void display() {
		canvas.display();
	}

	public int getCanvasWidth() {
		return canvas.getSurfaceWidth();
	}

	public int getCanvasHeight() {
		return canvas.getSurfaceHeight();
	}

	public GLAutoDrawable getGLAutoDrawable() {
		return getCanvas();
	}
}
