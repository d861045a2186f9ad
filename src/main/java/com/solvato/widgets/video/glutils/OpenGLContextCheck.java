/*
 * Probes once, on construction, whether an offscreen GL2 OpenGL context can be created, and turns
 * off the stored video-mode preference when it cannot. A dummy auto-drawable is built, a listener
 * is attached, and a single display() call makes the listener run against the live context, where
 * it logs version, renderer, vendor and profile. Each failure path, whether the drawable cannot be
 * created or the context yields no GL, schedules the warning dialog and clears video mode, but
 * only if video mode was on.
 */
package com.solvato.widgets.video.glutils;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;

import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OpenGLContextCheck {

	static final Logger logger = Logger.getLogger(OpenGLContextCheck.class.getName());

	public OpenGLContextCheck() {
		init();
	}

	private void init() {
		GLAutoDrawable glad;
		try {
			// GLProfile lookup, the factory and the drawable can each throw GLException; any of
			// them ends in the catch below.
			GLProfile glp = GLProfile.get("GL2");
			GLCapabilities caps = new GLCapabilities(glp);
			GLDrawableFactory factory = GLDrawableFactory.getFactory(glp);
			glad = factory.createDummyAutoDrawable(null, true, caps, null);
		} catch (GLException e) {
			logger.warning("Unable to create OpenGL context: " + e.getMessage() + " Videomode is switched off ...");
			// The dialog is queued on the Swing event thread, while the preference is cleared
			// immediately on this thread, so it is already off before the dialog appears.
			if (SystemPreferences.getInstance().isVideoMode()) {
				SwingUtilities.invokeLater(this::showVideoModeDisabledMessage);
				SystemPreferences.getInstance().setVideoMode(false);
			}
			return;
		}

		// Anonymous listener; only init does work, and it runs during the display() call at the
		// end of this method.
		glad.addGLEventListener(new GLEventListener() {
			@Override
			public void init(GLAutoDrawable drawable) {
				GLContext context = drawable.getContext();
				// The context is made current by hand so that getGL and glGetString act on it; it
				// is released again at the end of this method.
				context.makeCurrent();
				GL gl = context.getGL();
				if (gl == null) {
					logger.warning("Unable to retrieve OpenGL context." + "Videomode is switched off ...");
					if (SystemPreferences.getInstance().isVideoMode()) {
						SwingUtilities.invokeLater(OpenGLContextCheck.this::showVideoModeDisabledMessage);
						SystemPreferences.getInstance().setVideoMode(false);
					}
				} else {
					String versionStr = gl.glGetString(GL.GL_VERSION);
					String glslStr = gl.glGetString(GL.GL_RENDERER);
					String vendorStr = gl.glGetString(GL.GL_VENDOR);
					logger.info("OpenGL Version:  " + versionStr);
					logger.info("Renderer:       " + glslStr);
					logger.info("Vendor:         " + vendorStr);

					// The checks run in order and the first match wins, so a context that is both
					// GL2 and GL3 is logged as GL2.
					if (gl.isGL2()) logger.info("GL2-Kontext erkannt.");
					else if (gl.isGL3()) logger.info("GL3-Kontext erkannt.");
					else if (gl.isGLES2()) logger.info("OpenGL ES 2.0 Kontext erkannt.");
					else logger.warning("Unbekannter oder unvollständiger OpenGL-Kontext.");

					// A failing getGL2 is only logged and does not clear video mode; only a null
					// GL does that.
					try {
						GL2 gl2 = gl.getGL2();
						if (gl2 == null) {
							logger.warning("GL2 konnte nicht gecastet werden – möglicherweise ist nur ES2 oder niedriger verfügbar.");
						}
					} catch (GLException e) {
						logger.warning("GL2 nicht verfügbar: " + e.getMessage());
					}
				}
				context.release();
			}

			@Override
			public void dispose(GLAutoDrawable drawable) {
			}

			public void display(GLAutoDrawable drawable) {
			}

			public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
			}
		});
		// Drives the drawable once so that the listener's init executes; without this call nothing
		// would be checked or logged.
		glad.display();
	}

	private void showVideoModeDisabledMessage() {
		String message = UMSwingFactory_HC.getInstance().createMessageNew("main/opengl_contextcheck/message");
		String title = UMSwingFactory_HC.getInstance().createMessageNew("main/opengl_contextcheck/title");
		JOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), message, title, JOptionPane.WARNING_MESSAGE);
	}

}
