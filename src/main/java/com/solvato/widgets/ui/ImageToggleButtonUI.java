/*
 * Toggle button UI that loads normal and pressed icons from URLs, plus an optional selected icon,
 * and applies them on install. The button's size comes from the normal image, and no border or
 * focus lines are painted.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Toggle button UI that paints the button with images loaded from URLs.
 * Without a selected image the pressed image is used as selected icon.
 */
public final class ImageToggleButtonUI extends MetalToggleButtonUI {

	Logger logger = Logger.getLogger(getClass().getName());

	private URL nonpressedUrl, pressedUrl, selectedUrl;

	private ImageIcon nonpressedIcon, pressedIcon, pressedIconSlot, selectedIcon;

	@Override
	public final void installDefaults(AbstractButton b) {
		super.installDefaults(b);

		logger.info("Loading Images...");

		// The normal and pressed images are loaded without null checks, so both URLs must be set
		// before the UI is installed. Only the selected URL is optional.
		logger.info("Loading Button Image nonpressed from " + nonpressedUrl);
		nonpressedIcon = new ImageIcon(nonpressedUrl);
		logger.info("Loading Button Image pressed from " + pressedUrl);
		pressedIcon = new ImageIcon(pressedUrl);
		// The pressed icon serves as the selected icon unless a selected URL replaces it. This way
		// a toggled-on button looks pressed by default.
		selectedIcon = pressedIcon;

		if (selectedUrl != null) {
			logger.finer("Loading Button Image selected from " + selectedUrl);
			selectedIcon = new ImageIcon(selectedUrl);
		}

		// Only the size is set here. Unlike ImageButtonUI, the minimum, maximum and preferred
		// sizes are left unchanged.
		b.setSize(nonpressedIcon.getIconWidth(), nonpressedIcon.getIconHeight());

		b.setIcon(nonpressedIcon);
		b.setPressedIcon(pressedIcon);
		b.setSelectedIcon(selectedIcon);
		b.setBorderPainted(false);
	}

	/**
	 * Empty, so that no focus lines are painted.
	 */
	@Override
	protected final void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
	}

	public final void setNonpressedUrl(URL nonpressedUrl) {
		this.nonpressedUrl = nonpressedUrl;
	}

	public final void setPressedUrl(URL pressedUrl) {
		this.pressedUrl = pressedUrl;
	}

	public final void setSelectedUrl(URL selectedUrl) {
		this.selectedUrl = selectedUrl;
	}
}
