/*
 * Keeps an OpenGL canvas that shares its context with a given auto drawable and repaints itself
 * from a low-priority background thread. Each repaint runs through the GLEventListener callbacks.
 * init reads the OpenGL version once and, for version 2 or higher, sets the clear state and
 * initializes both VideoVisualizer instances; display then renders both of them offscreen. The
 * version stored by init gates display, so until init has parsed a major version of at least 2,
 * every display returns without drawing.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.util.awt.TextRenderer;
import com.solvato.util.CPUMeter;
import com.solvato.widgets.video.glutils.UAutoDrawable;
import com.solvato.widgets.video.glutils.UOpenGL_HC;
import com.solvato.widgets.video.visualization.VideoVisualizer;

import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FakeInvisibleCanvas  extends  GLCanvas implements GLEventListener  {

	static final Logger logger = Logger.getLogger(FakeInvisibleCanvas.class.getName());
	
	/**
	 * Loop flag read by the paint thread on each pass; once it is false, the thread ends after its
	 * current sleep.
	 */
	boolean running         =true;
	private Thread paintThread        =null; 
	
	CPUMeter cpuMeter = new CPUMeter(500.0);

	TextRenderer textRenderer = null;
	/**
	 * Major OpenGL version parsed in init; it stays 0 when no version string is returned, which
	 * keeps display idle.
	 */
	private int currentOpelGLversion;
	private String renderer;
	
	public FakeInvisibleCanvas(GLAutoDrawable glAutoDrawable) {
		super(FakeWindow.getCapabilities());
		
		setSharedAutoDrawable(glAutoDrawable); // muss, um Contexte auf demselben autoDrawable zu teilen
		
		addGLEventListener(this);
		
	
		// repaints the canvas at the visualizer's frame rate, waiting at least 30 ms per frame
		Runnable paintLoop  = new Runnable(){
			
			private FakeInvisibleCanvas canvas=null;
	
			public Runnable init(FakeInvisibleCanvas canvas){
				this.canvas=canvas;
				return this;
			}
			
			public void run(){
				
				long last=System.nanoTime();
				
				while(canvas.running){
					
					// Recomputed on every pass, so a change of the visualizer's frame rate applies
					// on the next frame; 25 fps gives 40 ms.
					long wtime=1000/VideoVisualizer.getInstance().getFps();
					long now=System.nanoTime();
					
					try{
						canvas.display();
					}catch(GLException e){
						logger.log(Level.SEVERE, "OpenGL Display Error", e);
					}
					// Time spent on this display. E.g. wtime 40 and delta 45 still sleeps 30, so
					// the loop never runs faster than one frame per 30 ms.
					long delta  =(System.nanoTime()-now)/1000000L;
					
					last=now;
					try {
						Thread.sleep(  Math.max(30L, wtime-delta));
					} catch (InterruptedException e) {
						// Restores the interrupt flag; the loop still continues while running is
						// true.
						Thread.currentThread().interrupt();
					}
				}
	}
		}.init(FakeInvisibleCanvas.this);
		
		paintThread=new Thread(paintLoop);
	
		paintThread.setName("FakeInvisibleCanvas");
		paintThread.setPriority(Thread.MIN_PRIORITY);
		paintThread.start();
	}

	


	@Override
	public void init(GLAutoDrawable glad) {
		UAutoDrawable drawable = UAutoDrawable.get(glad);
		final GL2   gl  = drawable.getGL().getGL2();
		String      out = UOpenGL_HC.getVersion(gl);
		// Created before the null check, so it exists even when no version could be read.
		textRenderer = new TextRenderer(new Font(null, Font.BOLD, 14), true, false);
		
		if(out==null){
			return;
		}
		
		// Only the first character is taken as the major version, e.g. a version string starting
		// with 4 gives 4.
		currentOpelGLversion=Integer.parseInt(out.substring(0,1 ));
		
		UOpenGL_HC.getGLVendor();
		
		UOpenGL_HC.checkOpenGlEnvironment(gl);
		UOpenGL_HC.log_graphiccard(gl);

		if(currentOpelGLversion<2){
			return;
		}
		
		// Reached only for version 2 or higher; swap interval 0 turns off vertical sync for this
		// context.
		gl.setSwapInterval(0);
		gl.glClearColor( 0.0f,  0.0f,  0.0f,  0.0f);		// Background
		gl.glClearDepth( 1.0);
		gl.glDepthFunc(  GL.GL_LEQUAL);
		gl.glHint(       GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
		gl.glShadeModel( GL2.GL_SMOOTH);
		gl.glClear(      GL.GL_COLOR_BUFFER_BIT| GL.GL_DEPTH_BUFFER_BIT);

		VideoVisualizer.getInstance().init(drawable);	
		VideoVisualizer.getSecondInstance().init(drawable);	
	}
	
	
	@Override
	public void dispose(GLAutoDrawable glad) {
		if((glad.getGL()!=null)&&(glad.getGL().getGL2()!=null)){
			VideoVisualizer.getInstance().destroy(glad.getGL().getGL2());
			VideoVisualizer.getSecondInstance().destroy(glad.getGL().getGL2());
			
		}
		
		// Runs whether or not a GL2 was available, so the wrapper is always released.
		UAutoDrawable.delete(glad);
	}

	@Override
	public void display(GLAutoDrawable glad) {
		GL2 gl = glad.getGL().getGL2();
		
		UAutoDrawable drawable = UAutoDrawable.get(glad);
		
		if(currentOpelGLversion<2){
			return;
		}
		
		// Offscreen Rendering
		VideoVisualizer.getInstance().renderToOffscreen(drawable);	
		VideoVisualizer.getSecondInstance().renderToOffscreen(drawable);	

	}

	@Override
	public void reshape(GLAutoDrawable glad, int x, int y, int width, int height) {
		UAutoDrawable drawable = UAutoDrawable.get(glad);
		
	}


}
