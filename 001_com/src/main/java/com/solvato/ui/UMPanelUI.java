/*
 * Paints a panel with a background image loaded through SkinningCacheManager and fixes the panel
 * to that image's size. A second image replaces the first while showBgOn is set. paint picks one
 * of the two each time it runs.
 */
package com.solvato.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;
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
	protected float alpha = 1f;
	protected BorderPainter border;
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
		logger = Logger.getLogger(getClass().getName());
	}
	
	@Override
	protected void installDefaults(JPanel p) {
		
		this.panel = p;
		
		super.installDefaults(p);
		
		// Without a background URL nothing is loaded, not even the second image, and the panel's
		// size is left alone.
		if(bgPath == null) {
			logger.info("bg path null for panel " + p);
			return;
		}
		
		logger.fine("Loading Panel Background from " + bgPath);
		
		bg = SkinningCacheManager.loadImage(bgPath);

		if(bgOnPath != null) {
			bgOn = SkinningCacheManager.loadImage(bgOnPath);
		}

		// If loadImage returns null, the size stays unchanged and paint draws no background.
		if(bg != null) {
			// panel
			p.setSize(bg.getWidth(null),bg.getHeight(null));

			// set min/max/ size for component
			p.setPreferredSize(p.getSize());
			p.setMinimumSize(p.getSize());
			p.setMaximumSize(p.getSize());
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

	public BorderPainter getBorder() {
		return border;
	}

	public void setBorder(Component component, URL bgPath, Insets insets) {
		border =  new BorderPainter(component, bgPath, insets);
	}

	/**
	 * Only stores the flag. The other image appears at the next paint.
	 */
	public void showBgOn(boolean on) {
		showBgOn = on;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		
		super.paint(g, c);
		
		Graphics2D g2d = (Graphics2D)g;

		// There is no fallback: with the flag set but no second image, no background is drawn at
		// all.
		if(showBgOn) {
			if (bgOn != null) {
				g2d.drawImage(bgOn, 0, 0, c);
			}
		} else {
			if (bg != null) {
				g2d.drawImage(bg, 0, 0, c);
			}
		}

	}

	public Image getBg() {
		return bg;
	}
}
