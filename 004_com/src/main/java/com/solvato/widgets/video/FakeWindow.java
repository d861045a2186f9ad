/*
 * Singleton window that is created on the first getInstance call. When the GL2 profile is
 * available, it builds the capabilities, creates a dummy auto drawable and hosts a
 * FakeInvisibleCanvas that shares with it. All GL state lives in static fields set by the
 * constructor, so getCapabilities and getDrawable return null until getInstance has run, or when
 * GL2 is missing.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import java.awt.BorderLayout;

import javax.swing.JWindow;

/**
 * This is a really non obtrusive way to create a window handle. It doesn't show up and we can use it for
 * on screen or off screen rendering.
 */
public class FakeWindow extends JWindow
{
	private static GLProfile profile;
	private static GLCapabilities capabilities;
	private static GLAutoDrawable dummyDrawable;
	private static FakeInvisibleCanvas canvas;
	private static FakeWindow instance = null;
	
	/**
	 * Read in the constructor for sizing, so it must be set before the first getInstance to change
	 * the size. The canvas reads it again on every frame.
	 */
	public static boolean debug = false;
    
    @Override
	public void setVisible(boolean b) {
    	super.setVisible(b);
	}
    
	public static FakeWindow getInstance(){
		if(instance == null){
			instance = new FakeWindow();
		}
		return instance;
	}
	
    private FakeWindow(){
		if(GLProfile.isAvailable(GLProfile.GL2)){
			profile = GLProfile.get(GLProfile.GL2);
    		capabilities = new GLCapabilities(profile);
	    	
	    	
	        dummyDrawable = GLDrawableFactory.getFactory(profile).createDummyAutoDrawable(null, true, capabilities, null);
	        // Displaying once makes the dummy drawable create its context before the canvas is set
	        // up to share with it.
	        dummyDrawable.display();
	        
			canvas = new FakeInvisibleCanvas(dummyDrawable);
			
			getContentPane().add(canvas,BorderLayout.CENTER);
		}
		if(debug){
			setSize(100,100);
			setLocation(0,0);
		}
		else{
			// Outside debug the window is kept at 1x1 pixel.
			setSize(1, 1);
		}
    }    

	public static GLCapabilitiesImmutable getCapabilities(){
    	return capabilities;
    }
	
	public static GLAutoDrawable getDrawable(){
		return dummyDrawable;
	}
}
