/*
 * Panel delegate that paints a skin background image and sizes the panel to match it. The caller
 * sets bgPath before the delegate is installed. installDefaults then loads the image through the
 * skin cache, waits for it, and pins the panel's size to the image dimensions. paint draws the
 * image and, in skinning debug mode, covers it with a random colour chosen when the delegate is
 * created.
 */
package com.solvato.widgets.mixer;

import com.solvato.preferences.SystemPreferences;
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

public class UMPanelUI extends BasicPanelUI
{
	private Logger logger = Logger.getLogger(getClass().getName());

	public ImageIcon backgroundIcon;
	/**
	 * Must be set before installation; if it is null, nothing is loaded.
	 */
	public URL bgPath;
	private URL bgPathOn;
	private boolean enabled = false;
	private Color debugColor;
	private SystemPreferences preferences;

	public UMPanelUI()
	{
		preferences = SystemPreferences.getInstance();
		// If in skinning debug mode, create a random color
		if (preferences.isSkinningDebugMode())
		{
			// The random value times 1000 lies in [0, 1000), so mod 255 gives 0 to 254; for
			// example 0.7321 gives 732.1, which becomes 222.1 and then 222.
			int r = (int) (Math.random() * 1000.0 % 255.0);
			int g = (int) (Math.random() * 1000.0 % 255.0);
			int b = (int) (Math.random() * 1000.0 % 255.0);
			debugColor = new Color(r, g, b);
		}
	}

	@Override
	protected void installDefaults(JPanel p)
	{
		super.installDefaults(p);
		logger.fine("Loading Images...");
		MediaTracker mt = new MediaTracker(p);

		if (bgPath != null)
		{
			backgroundIcon = SkinningCacheManager.loadImageIcon(bgPath);
			mt.addImage(backgroundIcon.getImage(), 0);
			logger.fine("Loading Panel Background from " + bgPath);
		}
		// wait for images
		try
		{
			// Blocks until the tracked image has loaded or failed.
			mt.waitForAll();
		}
		catch (InterruptedException e)
		{
			logger.log(Level.WARNING, "Failed loading pics. bgPath=" + bgPath + " - bgPathOn=" + bgPathOn, e);
		}

		// Without an image the panel keeps its layout's default sizes.
		if (backgroundIcon == null)
		{
			logger.warning("UMPanelUI.bg is null! No skin loaded?");
			return;
		}
		// set preferred size
		p.setSize(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
		// Preferred, minimum and maximum sizes all equal the image size, so a 200x100 image fixes
		// the panel at 200x100.
		p.setPreferredSize(p.getSize());
		p.setMinimumSize(p.getSize());
		p.setMaximumSize(p.getSize());
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		super.paint(g, c);
		Graphics2D g2d = (Graphics2D) g;

		boolean enabled = this.enabled;

		if (backgroundIcon != null)
		{
			// Drawn unscaled at the top-left corner.
			g2d.drawImage(backgroundIcon.getImage(), 0, 0, c);
		}

		// For debugging purpose the background panels will change color on every start
		if (preferences.isSkinningDebugMode())
		{
			// The colour is opaque, so it hides the background image entirely.
			g2d.setColor(this.debugColor);
			g2d.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
	}
}
