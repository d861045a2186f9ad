/*
 * Wraps a JOGL GLCanvas built with FakeWindow's capabilities, which can share its GL context with
 * another drawable. The constructor registers this object as the canvas's GL event listener before
 * initCanvas runs. Drawing goes through a guarded display that switches context sharing off after
 * a GL failure.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;

import java.util.logging.Level;

public class VideoMixGLCanvas extends VideoMixCanvas {

	private final GLCanvas canvas;
	@Override
	public GLCanvas getCanvas() { return canvas; }

	/**
	 * The shorter constructors default to no shared drawable, or to Type.BOTH.
	 */
	public VideoMixGLCanvas(Type type) {
		this(type, null);
	}
	public VideoMixGLCanvas(GLAutoDrawable shareContextDrawable) {
		this(Type.BOTH, shareContextDrawable);
	}

	@Override
	public GLAutoDrawable getGLAutoDrawable() {
		return getCanvas();
	}

	public VideoMixGLCanvas(Type type, GLAutoDrawable shareContextDrawable) {
		super(type, shareContextDrawable);

		// Canvas mit den Capabilities des FakeWindow erzeugen
		FakeWindow.getInstance();
		canvas = new GLCanvas(FakeWindow.getCapabilities()) {
			@Override
			public void display() {
				try {
			        // Skip drawing until the canvas is displayable and has a context.
			        if (super.isDisplayable() && getContext() != null) {
						super.display();
			        }
				}
				catch(GLException e) {
					// If sharing was already off, the canvas is hidden; in either case sharing is
					// switched off in the preferences.
					if (!prefs.isContextSharing()) {
						setVisible(false);
					      logger.log(Level.SEVERE, "Can not display video", e);
					}
					prefs.setContextSharing(false);
				      logger.log(Level.SEVERE, "ContextSharing was automatically deactivated", e);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		};

		canvas.setSharedAutoDrawable(shareContextDrawable);

		canvas.addGLEventListener(this);
		initCanvas();
	}

	@Override
	public void display() {
		canvas.display();
	}

	@Override
	public int getCanvasWidth() {
		// Surface size is given in drawable pixels, which findButtonAt matches by scaling the
		// mouse coordinates.
		return canvas.getSurfaceWidth();
	}

	@Override
	public int getCanvasHeight() {
		return canvas.getSurfaceHeight();
	}
}
