/*
 * Drives offscreen video rendering from a hidden GLCanvas whose GL context is shared with the
 * drawable it is given. The constructor registers the canvas as its own event listener and starts
 * a thread that calls display() in a loop paced by the visualizer's frame rate; the toolkit then
 * calls back into init, display, reshape and dispose here. init reads the GL version and stores
 * its major digit. For version 2 or higher it sets base GL state and initialises both
 * VideoVisualizer instances. display then renders both to their offscreen targets each frame and,
 * in FakeWindow debug mode, also draws the first one on screen with a CPU readout.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.fixedfunc.GLLightingFunc;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.solvato.util.CPUMeter;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.visualization.VideoVisualizer;

import java.awt.Font;

public class FakeInvisibleCanvas extends GLCanvas implements GLEventListener { 
	
	private Thread renderThread = null;
	private int glMajorVersion;
	private String glVersion;
	/**
	 * Used only in debug mode, where update() returning true decides whether the CPU text is drawn
	 * on that frame.
	 */
	CPUMeter cpuMeter = new CPUMeter(500);
	TextRenderer textRenderer = new TextRenderer(new Font(null, Font.BOLD, 14), true, false);
	
	/**
	 * Capabilities come from FakeWindow's static field, so FakeWindow must have filled it before
	 * this runs; FakeWindow's constructor does so just before creating the canvas.
	 */
	FakeInvisibleCanvas(GLAutoDrawable shareWith) { 
		super(FakeWindow.getCapabilities());
		
		// Context sharing lets textures and other GL objects created in the given drawable's
		// context be used in this canvas's context too.
		setSharedAutoDrawable(shareWith);
		
		addGLEventListener(this);

		renderThread = new Thread(new Runnable() {

			@Override
			public void run() {
				long lastTime = System.nanoTime();
				while(true) {
					// Frame period in milliseconds, read again on every pass so a changed frame
					// rate applies from the next frame; 25 fps gives 1000/25 = 40, and integer
					// division makes 30 fps give 33.
					long targetWaitTime = 1000/VideoVisualizer.getInstance().getFps();
					long current = System.nanoTime();
					
					FakeInvisibleCanvas.this.display();
					
					// diff covers this pass's display. With a 40 ms target and a 35 ms display,
					// the wait is max(10, 5) = 10.
					long diff = (System.nanoTime() - current)/1000000;
					lastTime = current;
					try {
						// The 10 ms floor means the thread still sleeps after a frame that took
						// longer than its target.
						long waitTime = Math.max(10, targetWaitTime-diff);
						
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} 
				}
			}
		});
		
		// Started inside the constructor, so display() calls begin as soon as the canvas exists.
		renderThread.start();
	}
	
	@Override
	public void init(GLAutoDrawable glAutoDrawable) { 
		UAutoDrawable uAutoDrawable = UAutoDrawable.get(glAutoDrawable);
		GL2 gl = uAutoDrawable.getGL().getGL2();	
		
		String version = UOpenGL_HC.getVersion(gl);
		if (version == null)
			return;
		// Only the first character is parsed, so a version string starting "3.3" gives 3.
		glMajorVersion = new Integer(version.substring(0,1));		
		UOpenGL_HC.getGLVendor();		
		UOpenGL_HC.checkOpenGlEnvironment(gl);
		UOpenGL_HC.log_graphiccard(gl);
	
		// Below version 2 no GL state is set and the visualizers are not initialised; display()
		// tests the same field and then does nothing.
		if (glMajorVersion < 2)
			return;
		
		// A swap interval of 0 turns off vsync, so buffer swaps do not block and the render
		// thread's own sleep sets the pace.
		gl.setSwapInterval(0);
		gl.glClearColor(0f, 0f, 0f, 0f);
		gl.glClearDepth(1.0f); 
		gl.glDepthFunc(GL.GL_LEQUAL);
		gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
		gl.glShadeModel(GLLightingFunc.GL_SMOOTH);	
		
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		
		VideoVisualizer.getInstance().init(uAutoDrawable);
		VideoVisualizer.getSecondInstance().init(uAutoDrawable);
	}

	@Override
	public void dispose(GLAutoDrawable glAutoDrawable) {	
		if ((glAutoDrawable.getGL() != null) && (glAutoDrawable.getGL().getGL2() != null)){
			VideoVisualizer.getInstance().destroy(glAutoDrawable.getGL().getGL2());	
			VideoVisualizer.getSecondInstance().destroy(glAutoDrawable.getGL().getGL2());	
		}
		
		UAutoDrawable.delete(glAutoDrawable);
	}
	
	@Override
	public void display(GLAutoDrawable glAutoDrawable) {
		GL2 gl = glAutoDrawable.getGL().getGL2();
		UAutoDrawable uAutoDrawable = UAutoDrawable.get(glAutoDrawable);
		if (glMajorVersion < 2)
			return;

		// In debug mode the frame is set up for pixel coordinates with additive blending and
		// cleared to opaque black before the visualizer's image is drawn on it.
		if (FakeWindow.debugMode) {
			gl.glOrtho(0, glAutoDrawable.getSurfaceWidth(), 0, glAutoDrawable.getSurfaceHeight(), -1, 1);	
			gl.glEnable(GL.GL_TEXTURE_2D);
		    gl.glEnable(GL.GL_BLEND); 
			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);	

			gl.glClearColor(0f, 0f, 0f, 1f);	
		    gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		}
		
		
		// Both instances render offscreen on every frame whether or not debug mode is on; only
		// drawing onto this canvas is limited to debug mode.
		VideoVisualizer.getInstance().renderToOffscreen(uAutoDrawable);		
		VideoVisualizer.getSecondInstance().renderToOffscreen(uAutoDrawable);		

		if (FakeWindow.debugMode) {
			VideoVisualizer.getInstance().display(uAutoDrawable, 1f);
			
			if (cpuMeter.update()) {
				textRenderer.beginRendering(getWidth(), getHeight());
	    		textRenderer.draw("CPU:" + cpuMeter.getPercentage(), 0, 0);
	    		textRenderer.endRendering();
			}
			
		    gl.glDisable(GL.GL_BLEND);
		    gl.glDisable(GL.GL_TEXTURE_2D);
		}
	}
	@Override
	public void reshape(GLAutoDrawable glAutoDrawable, int x, int y, int width, int height) {
		UAutoDrawable.get(glAutoDrawable);
	}
}
