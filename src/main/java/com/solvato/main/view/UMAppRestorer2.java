/*
 * Saves a darkened screenshot of the frame's content pane as a PNG in a folder chosen by the
 * subclass, and at construction shows the last saved image on a glass pane so the window looks
 * restored before its real content is ready. A static flag gates every step, and no glass pane is
 * created when it is false at construction. The expected order is: construct, appFrameShown,
 * appStarted to hide the image, and storeAppState when the state should be saved.
 */
package com.solvato.main.view;

import com.solvato.ui.ImageLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jdesktop.swingx.image.ColorTintFilter;

public abstract class UMAppRestorer2 extends FullScreenUMJFrame {
	
	private UMAppRestorerGlassPane glassPanel;

	protected Logger logger = Logger.getLogger(getClass().getName());
	String screenshotFile = "appstate.png";
	
	/**
	 * Read at construction and by each public method, so it must be set before the frame is
	 * created.
	 */
	public static boolean appRestorerActive = true;
	
	public static boolean isAppRestorerActive() {
		return appRestorerActive;
	}
	
	public static void setAppRestorerActive(boolean appRestorerActive) {
		UMAppRestorer2.appRestorerActive = appRestorerActive;
	}
	
	class UMAppRestorerGlassPane extends JPanel {

		private BufferedImage appState;
		
		public void storeAppState() {
			BufferedImage screenshot = ImageLoader.paintComponentToImage(getContentPane(), false);
			// Tints toward black at 0.7 strength in place, since the source and destination are
			// the same image.
			ColorTintFilter ctf = new ColorTintFilter(Color.black, 0.7f);
			ctf.filter(screenshot, screenshot);
	
			try {
				ImageIO.write(screenshot, "png", getAppStorageFile());
			} catch (IOException e) {
				logger.log(Level.WARNING,"",e);
			}
		}

		public void paintComponent(Graphics g){
	        Graphics2D g2d = (Graphics2D)g;
	        // Until appStarted clears appState, the saved image covers the pane from the top-left
	        // corner at its stored size.
	        if(appState !=null){
	        	g2d.drawImage(appState,0,0,null);
	        }else
	        	super.paintComponent(g);
		}

	
		public void readAppState() {
	
			File file;
			if ((file = new File(getStorageLocation(),screenshotFile)).exists()) {
				try {
					// Loads only once; later calls just repaint the cached image.
					if (appState==null)
						appState = ImageIO.read(file);
					repaint();
				} catch (Exception e) {
					logger.log(Level.WARNING,"",e);
				}
			}
		}


		public void appStarted() {
			 // Hiding the pane reveals the live content, and dropping the image lets it be
			 // collected.
			 setVisible(false);
			 appState = null;
		}
	}

	public UMAppRestorer2() throws HeadlessException {
		init();
	}

	public UMAppRestorer2(GraphicsConfiguration graphicsConfiguration) {
		super(graphicsConfiguration);
		init();
	}
	public UMAppRestorer2(String name, GraphicsConfiguration graphicsConfiguration) {
		super(name,graphicsConfiguration);
		init();
	}

	/**
	 * Shared by all constructors: it installs the pane visible and loads any saved image at once.
	 */
	private void init() {
		if(appRestorerActive){
			glassPanel = new UMAppRestorerGlassPane();
			setGlassPane(glassPanel);
			glassPanel.setVisible(true);
			glassPanel.readAppState();
		}
	}

	public UMAppRestorer2(String title) {
		super(title);
		init();
	}
	
	
	
	public void storeAppState() {
		if(appRestorerActive)
			glassPanel.storeAppState();
		
	}
	
	public void appFrameShown(){
		if(appRestorerActive){
			repaint();
			glassPanel.repaint();
		}
	}
	
	
	protected boolean hasStoredAppState() {
		if(!appRestorerActive)return false;
		return getAppStorageFile().exists();
	}
	
	public void appStarted() {
		if(appRestorerActive)
			glassPanel.appStarted();
	}
	
	/**
	 * The folder used both to read and to write the screenshot.
	 */
	public abstract File getStorageLocation();
	
	
	public File getAppStorageFile(){
		return new File(getStorageLocation(), screenshotFile);
	}
	
	
	
}
