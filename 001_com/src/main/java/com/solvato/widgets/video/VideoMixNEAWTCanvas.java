/*
 * Presents the video mix through a NEWT GLWindow embedded in AWT by a NewtCanvasAWT. The
 * constructor creates the GLWindow from FakeWindow's capabilities and sets the dock icon on macOS.
 * It then wraps the window in a NewtCanvasAWT whose showing and displayable states follow the
 * GLWindow's visibility, and finally sets context sharing and registers this object as the GL
 * listener. display() renders only while the window is visible. applyCursor replaces the mouse
 * pointer with a small drawn cross, turned into a NEWT pointer icon through an in-memory PNG.
 */
package com.solvato.widgets.video;

import com.apple.eawt.Application;
import com.jogamp.newt.Display;
import com.jogamp.newt.awt.NewtCanvasAWT;
import com.jogamp.newt.opengl.GLWindow;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.util.PNGPixelRect;
import com.solvato.util.HC_OS;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Canvas for putting VideoMix visualization on
 * Implemented with GLWindow and NewtCanvasAWT
 */

public class VideoMixNEAWTCanvas<T> extends VideoMixCanvas {

	private NewtCanvasAWT newtCanvas;
	private GLWindow glWindow;
	
	public VideoMixNEAWTCanvas(VideoMixCanvas.Type type) {
		this(type, null);
	}

	public VideoMixNEAWTCanvas(GLAutoDrawable shareWith) {
		this(VideoMixCanvas.Type.BOTH, shareWith);
	}

    /**
     * VideoMixNEAWTCanvas
     */
    public VideoMixNEAWTCanvas(VideoMixCanvas.Type type, GLAutoDrawable shareWith) {
		super(type, shareWith);
		FakeWindow.getInstance();
		glWindow = GLWindow.create(FakeWindow.getCapabilities());

		if(HC_OS.isMacOSX()) {
			// Set dock icon
			Application.getApplication().setDockIconImage(new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_128x128.png")).getImage());

		}
		
		
		// Both overrides report the GLWindow's visibility instead of AWT's own state, so AWT code
		// that checks them sees the canvas as present only while the GL window is visible.
		newtCanvas = new NewtCanvasAWT() {
			public boolean isShowing() {
				return glWindow.isVisible();
			}
			
			public boolean isDisplayable() {
				return glWindow.isVisible();
			}
			
		};
		newtCanvas.setNEWTChild(glWindow);
        newtCanvas.setShallUseOffscreenLayer(false);

		
		initCanvas();
		// The shared drawable and the listener are attached after initCanvas, so that GL callbacks
		// on the window arrive at this object's superclass.
		glWindow.setSharedAutoDrawable(shareWith);
		glWindow.addGLEventListener(this);
	}

	public Canvas getCanvas() {
		return (Canvas) newtCanvas;
	}

	public GLWindow getGLWindow() {
		return glWindow;
	}

	public void display() {
		try {
			if (glWindow != null && glWindow.isVisible()) {
        		glWindow.display();
        	}

		} catch (GLException ex) {
			// When sharing is on, a GL failure only disables sharing. When sharing is already off,
			// the AWT canvas is hidden and the error is logged. Other exceptions are only printed.
			if(!prefs.isContextSharing()) {
				newtCanvas.setVisible(false);
				logger.log(Level.SEVERE, "Can not display video", ex);
			}
			prefs.setContextSharing(false);
        } catch(Exception nException) {
			nException.printStackTrace();
        }
	}
	
	public GLAutoDrawable getGLAutoDrawable() {
		return glWindow;
	}

	protected int getCanvasWidth() {
		return glWindow.getSurfaceWidth();
	}

	protected int getCanvasHeight() {
		return glWindow.getSurfaceHeight();
	}

	/**
	 * The NEWT display's createPointerIcon takes a pixel rectangle, not an AWT image, so the drawn
	 * image is written as PNG bytes and read back as a PNGPixelRect. If any step throws,
	 * _pointerIcon stays null and the finally block leaves the window's current pointer in place.
	 */
	public void applyCursor(Cursor cursor) {
		// Setting own PointerIcon of the GLWindow
		Display.PointerIcon _pointerIcon = null;
		try {

			// Create an AWT BufferedImage from our custom icon
			BufferedImage buff = createCursorImage();

			// Create an NEWT PointerIcon from the AWT image
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(buff, "png", baos);
			InputStream is = new ByteArrayInputStream(baos.toByteArray());
        	PNGPixelRect image = PNGPixelRect.read(is, null, false, 0, false);
			System.err.println("Create PointerIcon #03: " + image);

			// The hotspot is the image's top-left pixel at (0, 0).
			_pointerIcon = glWindow.getScreen().getDisplay().createPointerIcon(image, 0, 0);
			System.err.println("Create PointerIcon #03: " + _pointerIcon);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Set the fresh created NEWT PointerIcon on GLWindow
			if (_pointerIcon != null) {
				glWindow.setPointerIcon(_pointerIcon);
			}

		}
	}

	/**
	 * Asks the toolkit for the best cursor size near 3x3. The image uses BITMASK transparency and
	 * is first cleared with a colour whose alpha is zero, so every pixel outside the cross is
	 * transparent. For a best size of, say, 32x32, only the top-left 3x3 block is drawn: column
	 * x=1 and row y=1 in black, then the centre (1,1) in white.
	 */
	private BufferedImage createCursorImage() {
		int size = 3;
		// Create an AWT BufferedImage in the best cursor size
		Dimension dimension = Toolkit.getDefaultToolkit().getBestCursorSize(size, size);
		GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();

		BufferedImage image = config.createCompatibleImage(dimension.width, dimension.height, Transparency.BITMASK);
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setBackground(new Color(0x00000000, true));
		g.clearRect(0, 0, image.getWidth(), image.getHeight());

		// draw cross
		g.setColor(Color.BLACK);
		g.fillRect(1,0,1,size);
		g.fillRect(0,1,size,1);

		// draw white pixel in the middle
		g.setColor(Color.WHITE);
		g.fillRect(1,1,1,1);
		g.fillRect(1,1,1,1);

		return image;
	}
}
