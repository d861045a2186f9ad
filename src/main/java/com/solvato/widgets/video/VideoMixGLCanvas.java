/*
 * Renders the video mix into an AWT GLCanvas that shares its GL context with an optional master
 * drawable and reports to this object as GLEventListener. Display and reshape are guarded. A GL
 * failure switches context sharing off in the preferences. An "Incomplete resize operation"
 * internal error is logged at most once a second and answered by a single reshape queued on the
 * Swing event thread.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;

import java.util.logging.Level;

public class VideoMixGLCanvas extends VideoMixCanvas {

	private final GLCanvas canvas;

	@Override
	public GLCanvas getCanvas() {
		return canvas;
	}
	
	public VideoMixGLCanvas(Type type) {
		this(type, null);
	}

	public VideoMixGLCanvas(GLAutoDrawable master) {
		this(Type.BOTH, master);
	}
	@Override
	public GLAutoDrawable getGLAutoDrawable() {
		return this.getCanvas();
	}

	public VideoMixGLCanvas(Type type, GLAutoDrawable master) {
		super(type, master);
		FakeWindow.getInstance();
		canvas = new GLCanvas(FakeWindow.getCapabilities()) {
			@Override
			public void display() {			
				try {
					// Skips drawing while the canvas is not displayable or has no context yet.
					if (super.isDisplayable() && getContext() != null) {					
						super.display();
					}			
				} catch (GLException e) {
					// The canvas is hidden and the error logged only if sharing was already off;
					// either way sharing is then switched off in the preferences.
					if (!prefs.isContextSharing()) {
						setVisible(false);
						logger.log(Level.SEVERE, "Can not display video", e);
					}
					
					prefs.setContextSharing(false);
					
					logger.log(Level.SEVERE, "ContextSharing was automatically deactivated", e);
				} catch (InternalError e) {
					// Any other InternalError is rethrown, here and in reshape.
					if (e.getMessage() != null && e.getMessage().contains("Incomplete resize operation")) {
						logRaceThrottled();
						scheduleReshapeRetry();
					} else
						throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}

			@Override
			public void reshape(int x, int y, int width, int height) {
				try {
					super.reshape(x, y, width, height);
				} catch (InternalError e) {
					if (e.getMessage() != null && e.getMessage().contains("Incomplete resize operation")) {
						logRaceThrottled();
						scheduleReshapeRetry();
					} else
						throw e;
				}
			}
		};
		canvas.setSharedAutoDrawable(master);
		canvas.addGLEventListener(this);
		initCanvas();
	}

	private long lastRaceLogMs = 0;
	private int raceCountSinceLog = 0;

	private final java.util.concurrent.atomic.AtomicBoolean reshapePending = new java.util.concurrent.atomic.AtomicBoolean(false);

	void logRaceThrottled() {
		raceCountSinceLog++;
		long now = System.currentTimeMillis();
		// The first race always logs. Later ones log at most once per 1000 ms, with the count
		// since the last log. For example, 4 races 200 ms after a log stay silent, and a fifth at
		// 1100 ms logs 5.
		if (lastRaceLogMs == 0 || (now - lastRaceLogMs) >= 1000) {
			logger.warning("GL resize race (JOGL/Metal display change): " + raceCountSinceLog + " Treffer - Frame(s) ausgelassen, Rendern laeuft weiter");
			lastRaceLogMs = now;
			raceCountSinceLog = 0;
		}
	}

	void scheduleReshapeRetry() {
		// Only one retry is queued at a time. The flag is cleared before reshaping, so a race
		// during the retry can queue another.
		if (reshapePending.compareAndSet(false, true)) {
			javax.swing.SwingUtilities.invokeLater(() -> {
				reshapePending.set(false);
				java.awt.Rectangle b = canvas.getBounds();
				canvas.reshape(b.x, b.y, b.width, b.height);
			});
		}
	}

	@Override
	public void display() {
		canvas.display();
	}

	@Override
	public int getCanvasWidth() {
		return canvas.getSurfaceWidth();
	}

	@Override
	public int getCanvasHeight() {
		return canvas.getSurfaceHeight();
	}

}
