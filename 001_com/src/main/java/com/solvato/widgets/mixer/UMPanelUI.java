/*
 * A panel UI delegate that paints a skin image as the background, can switch to a second "on"
 * image by a flag, and can lay a debug colour over both. The background URLs must be set before
 * the UI is installed. installDefaults loads the images once, waits for them and fixes the panel's
 * size to the background image.
 */
package com.solvato.widgets.mixer;

import com.solvato.main.view.skinning.UMSkin;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.ColorMixer;
import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

public class UMPanelUI extends BasicPanelUI {

	protected Logger logger;
	protected UMSkin skin;

	/**
	 * Background
	 */
	private ImageIcon backgroundIcon;
	private ImageIcon backgroundOnIcon;

	private URL backgroundUrl, backgroundOnUrl;
	/**
	 * Chooses which image paint draws. setBackgroundOn only changes this flag, so the switch shows
	 * on the next repaint.
	 */
	private boolean backgroundOn = false;
	
	private Color debugColor;
	private SystemPreferences preferences;
	
	public UMPanelUI() {
		logger = Logger.getLogger(this.getClass().getName());
		preferences = SystemPreferences.getInstance();
		if (preferences.isSkinningDebugMode()){
			debugColor = ColorMixer.getDebugColor();
		}
	}

	@Override
	protected void installDefaults(JPanel p) {
		super.installDefaults(p);		
		
		logger.fine("Loading Images...");
		/**
		 * Background Images
		 */
		MediaTracker mt = new MediaTracker(p);
		if (backgroundUrl != null) {
			this.backgroundIcon = SkinningCacheManager.loadImageIcon(backgroundUrl);
			mt.addImage(backgroundIcon.getImage(), 0);
			logger.fine("Loading Panel Background from " + backgroundUrl);
		}
		if (backgroundOnUrl != null) {
			this.backgroundOnIcon = SkinningCacheManager.loadImageIcon(backgroundOnUrl);
			mt.addImage(backgroundOnIcon.getImage(), 1);
		}

		try {
			mt.waitForAll();
		} catch (InterruptedException exception) {
			logger.log(Level.WARNING, "Failed loading pics. bgPath="
					+ backgroundUrl + " - bgPathOn=" + backgroundOnUrl,
					exception);
		}


		if (backgroundIcon == null) {
			logger.warning("UMPanelUI.bg is null! No skin loaded?");
		} else {
			// Preferred, minimum and maximum sizes are all set to the image size, so layouts keep
			// the panel exactly that big; a 300x200 image gives a fixed 300x200 panel.
			p.setSize(backgroundIcon.getIconWidth(),
					backgroundIcon.getIconHeight());
			p.setPreferredSize(p.getSize());
			p.setMinimumSize(p.getSize());
			p.setMaximumSize(p.getSize());
		}
	}

	public URL getBackgroundUrl() {
		return backgroundUrl;
	}

	public URL getBackgroundOnUrl() {
		return backgroundOnUrl;
	}

	public void setBackgroundUrl(URL bgPath) {
		this.backgroundUrl = bgPath;
	}
	
	public void setBackgroundOnUrl(URL bgOnPath) {
		this.backgroundOnUrl = bgOnPath;
	}

	public void setBackgroundOn(boolean on) {
		this.backgroundOn = on;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// super.paint fills the background when the panel is opaque, and the chosen image is then
		// drawn unscaled at the top-left corner on top of it.
		super.paint(g, c);

		Graphics2D g2d = (Graphics2D) g;

		if (backgroundOn) {
			if (backgroundOnIcon != null) {
				g2d.drawImage(backgroundOnIcon.getImage(), 0, 0, c);
			}
			
		} else {
			if (backgroundIcon != null) {
				g2d.drawImage(backgroundIcon.getImage(), 0, 0, c);
			}
		}
		
		//Optionally draw debug color
		if (preferences.isSkinningDebugMode()){
			g2d.setColor(debugColor);
			g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
	}

	public ImageIcon getBackgroundIcon() {
		return backgroundIcon;
	}
	
	

}
