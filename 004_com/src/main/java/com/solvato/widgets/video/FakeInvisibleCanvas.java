/*
 * GL canvas that shares its context with the drawable passed in and registers itself as its own
 * GLEventListener. The constructor starts a thread that calls display() in an endless loop, paced
 * by VideoVisualizer's frame rate. init and display return at once when the GL version's leading
 * digit is below 2. Otherwise each frame renders both VideoVisualizer instances offscreen, and in
 * FakeWindow.debug mode also draws the first instance on screen with a CPU readout. dispose
 * destroys both instances and deletes the UAutoDrawable wrapper.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.solvato.util.CPUMeter;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.visualization.VideoVisualizer;

import java.awt.Font;

/* Canvas sharing the hidden GL context; a background thread renders the
 * video visualizers offscreen at the configured frame rate. */
public class FakeInvisibleCanvas extends GLCanvas implements GLEventListener 
{
	private Thread renderThread = null;
	CPUMeter cpuMeter = new CPUMeter(500);
	TextRenderer textRenderer = new TextRenderer(new Font(null, Font.BOLD, 14), true, false);
	
	FakeInvisibleCanvas(GLAutoDrawable shareWith){
		super(FakeWindow.getCapabilities());
		setSharedAutoDrawable(shareWith);
		addGLEventListener(this);
		
		// The thread starts inside the constructor, so display() can be called before the
		// constructor's caller has placed the canvas in a window.
		renderThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				long lastTime = System.nanoTime();
				while(true){
					// Integer milliseconds per frame: 25 fps gives 40 ms, and above 1000 fps it
					// becomes 0, so the 10 ms floor sets the pace. An fps of 0 would throw
					// ArithmeticException and end the loop.
					long targetWaitTime = 1000/VideoVisualizer.getInstance().getFps();
					long current = System.nanoTime();
					display();
					// Time spent rendering this frame. With 40 ms targeted and
					// 45 ms elapsed, the sleep is max(10, -5) = 10 ms, so there are always at
					// least 10 ms between frames.
					long diff = (System.nanoTime()-current)/1000000;
					lastTime = current;
					try {
						Thread.sleep(Math.max(10,targetWaitTime-diff));
					} catch (InterruptedException e) {
						// An interrupt is only printed and the loop keeps running.
						e.printStackTrace();
					}
				}
			}
		});
		renderThread.start();
	}
	
    public void init(GLAutoDrawable glAutoDrawable)
    {
        UAutoDrawable uAutoDrawable = UAutoDrawable.get(glAutoDrawable);
        
        GL2 gl = uAutoDrawable.getGL().getGL2();

        String vers = UOpenGL_HC.getVersion(gl);
		// Only the first character of the version string is parsed, so a string starting "2.1"
		// gives 2. Below 2, init returns and neither visualizer is initialized.
		int currentOpelGL = Integer.valueOf(vers.substring(0, 1));
		
		if(currentOpelGL < 2){
			return;
		}
		
        /* Disable vertical-synch for optimum speed. */    
        gl.setSwapInterval(0);
		
        // Transparent black clear colour and a less-or-equal depth test, cleared once at setup.
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepth(1.0);
        gl.glDepthFunc(GL2.GL_LEQUAL);
        gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
        gl.glShadeModel(GL2.GL_SMOOTH);
    	gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
    	
    	// Both visualizer instances are initialized against the same wrapper and context.
    	VideoVisualizer.getInstance().init(uAutoDrawable);
    	VideoVisualizer.getSecondInstance().init(uAutoDrawable);
    }
    
    public void dispose(GLAutoDrawable glAutoDrawable)
    {
    	// Destroy runs only when a GL2 object is still available, but the wrapper is deleted in
    	// every case.
    	if(glAutoDrawable.getGL() != null && glAutoDrawable.getGL().getGL2() != null){
    		VideoVisualizer.getInstance().destroy(glAutoDrawable.getGL().getGL2());
    		VideoVisualizer.getSecondInstance().destroy(glAutoDrawable.getGL().getGL2());
    	}
    	UAutoDrawable.delete(glAutoDrawable);
    }
    
    public void display(GLAutoDrawable glAutoDrawable)
    {
    	GL2 gl = glAutoDrawable.getGL().getGL2();
        UAutoDrawable uAutoDrawable = UAutoDrawable.get(glAutoDrawable);
		
        String vers = UOpenGL_HC.getVersion(gl);
		// The same version check runs every frame, so on GL below 2 nothing is rendered.
		int currentOpenGL = Integer.valueOf(vers.substring(0, 1));
		
		if(currentOpenGL < 2){
			return;	
		}
    	
    	if(FakeWindow.debug){
	    	// Debug only: an orthographic projection over the surface size, with textures on and
	    	// additive blending (SRC_ALPHA, ONE), before clearing to opaque black.
	    	gl.glOrtho(0,glAutoDrawable.getSurfaceWidth(),0,glAutoDrawable.getSurfaceHeight(),-1,1);
    		gl.glEnable(GL2.GL_TEXTURE_2D);
    		gl.glEnable(GL2.GL_BLEND);
    		gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
    		
    		gl.glClearColor(0, 0, 0, 1);
    		gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
    	}
    	// Both instances render offscreen on every frame, whether or not debug is on.
    	VideoVisualizer.getInstance().renderToOffscreen(uAutoDrawable);
    	VideoVisualizer.getSecondInstance().renderToOffscreen(uAutoDrawable);
    	
    	if(FakeWindow.debug){
    		VideoVisualizer.getInstance().display(uAutoDrawable, 1);
	    	
	    	// The CPU text is drawn only on frames where cpuMeter.update() returns true.
	    	if(cpuMeter.update()){
	    		textRenderer.beginRendering(getWidth(), getHeight());
	    		textRenderer.draw("CPU:"+cpuMeter.getPercentage(), 0, 0);
		    	textRenderer.endRendering();
	    	}
	    	// Turns blending and texturing back off after the debug overlay.
	    	gl.glDisable(GL2.GL_BLEND);
	    	gl.glDisable(GL2.GL_TEXTURE_2D);
    	}
    }

    public void reshape(GLAutoDrawable glAutoDrawable, int x, int y, int width, int height)
    {
    	// Only looks up the wrapper for this drawable; the viewport is not changed here.
    	UAutoDrawable.get(glAutoDrawable);
    }  
}
