/*
 * Paints a panel with a skin image. installDefaults loads a normal background and an optional
 * alternate one through SkinningCacheManager, waits for both, and fixes the panel's current,
 * preferred, minimum and maximum size to the normal image. paint draws the alternate image when
 * showBgOn is set and the normal one otherwise, over the standard panel painting. Paths must be
 * set before the UI is installed, since only installDefaults reads them.
 */
package com.solvato.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicPanelUI;

public class UMPanelUI extends BasicPanelUI {

	protected Logger logger;
	private Image bg;
	private Image bgOn;
	protected URL bgPath;
	protected URL bgOnPath;

	protected boolean showBgOn = false;
	protected Color skinDebugginColor;
	protected JPanel panel;
	protected boolean useAlpha = false;
	protected float alpha = 1.0f;

	protected ImageBorder border;
	protected URL borderPath;
	protected Insets borderInsets;
	
	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public boolean isUseAlpha() {
		return useAlpha;
	}

	public void setUseAlpha(boolean useAlpha) {
		this.useAlpha = useAlpha;
	}

	public UMPanelUI() {
		super();
		logger = Logger.getLogger(this.getClass().getName());
	}

	@Override
	protected void installDefaults(JPanel panel) {

		// Stored before the early return so panel is set even when no background path exists.
		this.panel = panel;

		super.installDefaults(panel);

		if (this.bgPath == null) {
			logger.info("bg path null for panel " + panel);
			return;
		}

		logger.fine("Loading Panel Background from " + bgPath);
		
		bg = SkinningCacheManager.loadImage(bgPath);
		
		if (this.bgOnPath != null) {
			bgOn = SkinningCacheManager.loadImage(bgOnPath);
		}
		
		// If the normal image fails to load, the alternate one is still kept, but no waiting or
		// sizing happens.
		if (bg != null) {
			// wir sollen alle Bilder einigses Panels auf einmal lesen
			MediaTracker mt = new MediaTracker(panel);
			mt.addImage(bg, 0);
			if (bgOn != null) {
				mt.addImage(bgOn, 1);
			}
			try {
				mt.waitForAll();
			} catch (InterruptedException e) {
				logger.log(Level.WARNING, "Image loading interrupted", e);
				Thread.currentThread().interrupt();
			}

			this.panel.setSize(bg.getWidth(null), bg.getHeight(null));
			this.panel.setPreferredSize(this.panel.getSize());
			this.panel.setMinimumSize(this.panel.getSize());
			this.panel.setMaximumSize(this.panel.getSize());
		}
	}

	public URL getBgPath() {
		return bgPath;
	}

	public URL getBgOnPath() {
		return bgOnPath;
	}

	public void setBgPath(URL bgPath) {
		this.bgPath = bgPath;
	}

	public void setBgOnPath(URL bgOnPath) {
		this.bgOnPath = bgOnPath;
	}

	public ImageBorder getBorder() {
		return this.border;
	}

	public void setBorder(Component panel, URL borderName, Insets borderInsets) {
		// Only creates and stores the border; nothing in this class installs or paints it.
		this.border = new ImageBorder(panel, borderName, borderInsets);
	}

	public void showBgOn(boolean on) {
		this.showBgOn = on;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		Graphics2D g2d = (Graphics2D) g;

		// With showBgOn set but no alternate image, only the standard painting shows; the normal
		// image is not used as a fallback.
		if (showBgOn) {
			if (bgOn != null) {
				g2d.drawImage(bgOn, 0, 0, c);
			}
			return;
		}
		else if (bg != null) {
			g2d.drawImage(bg, 0, 0, c);
		}
	}

	public Image getBg() {
		return this.bg;
	}
}
