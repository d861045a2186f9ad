/*
 * Lazily builds one tiny JWindow that hosts the hidden render canvas, giving the program a GL2
 * context without a visible surface. When the GL2 profile is available the constructor fills the
 * static profile and capabilities, creates and displays a dummy drawable, then creates the
 * FakeInvisibleCanvas sharing with it; the canvas reads the capabilities through getCapabilities,
 * so this order must hold. Without GL2 the statics stay null and the window stays empty.
 */
package com.solvato.widgets.video;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesImmutable;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import java.awt.BorderLayout;

import javax.swing.JWindow;

// Class to get GL2 support
public class FakeWindow extends JWindow {
	private static GLProfile glProfile;
	private static GLCapabilities glCapabilities;
	private static GLAutoDrawable dummyDrawable;
	private static FakeInvisibleCanvas canvas;
	private static FakeWindow instance = null;

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
	}

	public static boolean debugMode = false;

	public static FakeWindow getInstance() {
		if (instance == null) {
			instance = new FakeWindow();
		}
		return instance;
	}

	private FakeWindow() {
		
		if (GLProfile.isAvailable("GL2")){
			glProfile = GLProfile.get("GL2");
			glCapabilities = new GLCapabilities(glProfile);
			glCapabilities.setHardwareAccelerated(true);
			
			dummyDrawable = GLDrawableFactory.getFactory(glProfile)
					.createDummyAutoDrawable(null, true, glCapabilities, null);

			dummyDrawable.display();
			
			canvas = new FakeInvisibleCanvas(dummyDrawable);

			getContentPane().add(canvas, BorderLayout.CENTER);
		}
		
		// debugMode is read only here, so it must be set before the first getInstance call to get
		// the 100x100 window at the top-left corner.
		if (debugMode) {
			setSize(100, 100);
			setLocation(0, 0);
		}
		else
			setSize(1, 1);
	}

	public static GLCapabilitiesImmutable getCapabilities() {
		return glCapabilities;
	}

	public static GLAutoDrawable getDummyDrawable() {
		return dummyDrawable;
	}
}
