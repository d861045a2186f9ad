/*
 * Hosts a NEWT GLWindow inside an AWT NewtCanvasAWT, so the video mix can be embedded as an AWT
 * Canvas or driven through its GL window. The GLWindow shares its context with the optional master
 * drawable and reports to this object as GLEventListener. Display draws only while the GLWindow is
 * visible.
 */
package com.solvato.widgets.video;

import com.jogamp.newt.awt.NewtCanvasAWT;
import com.jogamp.newt.opengl.GLWindow;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.solvato.util.HC_OS;

import java.awt.Canvas;
import java.awt.Taskbar;
import java.util.logging.Level;

import javax.swing.ImageIcon;

public class VideoMixNEAWTCanvas<T> extends VideoMixCanvas {
	
	GLWindow glWindow;
	private NewtCanvasAWT awtCanvas;

	@Override
	public Canvas getCanvas() {
		return awtCanvas;
	}
	

	public VideoMixNEAWTCanvas(Type type, GLAutoDrawable master) {
		super(type, master);

		FakeWindow.getInstance();
		glWindow = GLWindow.create(FakeWindow.getCapabilities());
		// On macOS, building the canvas also sets the application icon on the taskbar.
		if (HC_OS.isMacOSX()) {			
			Taskbar taskbar = Taskbar.getTaskbar();
			taskbar.setIconImage(new ImageIcon(this.getClass().getResource("/res/pics/icon/app_icon_128x128.png")).getImage());
		}
		
		// the AWT wrapper counts as shown/displayable only while the NEWT window is visible
		awtCanvas = new NewtCanvasAWT() {
		    @Override
		    public boolean isShowing() {
		        return glWindow.isVisible();
		    }
		    @Override
		    public boolean isDisplayable() {
		    	return glWindow.isVisible();
		    }
		};
		awtCanvas.setNEWTChild(glWindow);
		awtCanvas.setShallUseOffscreenLayer(false);
		
		initCanvas();
		
		glWindow.setSharedAutoDrawable(master);
		glWindow.addGLEventListener(this);
	}

	@Override
	public void display() {
		try {
			if (glWindow != null && glWindow.isVisible()) {
				glWindow.display();
			}
		} catch (GLException e) {
			// As in the GLCanvas variant, the canvas is hidden and the error logged only if
			// sharing was already off; sharing is then switched off either way.
			if (!prefs.isContextSharing()) {
				awtCanvas.setVisible(false);
				logger.log(Level.SEVERE, "Can not display video", e);
			}
			
			prefs.setContextSharing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public GLAutoDrawable getGLAutoDrawable() {
		return glWindow;
	}

	@Override
	protected int getCanvasWidth() {
		return glWindow.getSurfaceWidth();
	}

	@Override
	protected int getCanvasHeight() {
		return glWindow.getSurfaceHeight();
	}
}
