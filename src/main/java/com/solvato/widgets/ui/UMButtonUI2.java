/*
 * Metal button look that paints no focus indicator. During install it fixes the button at its
 * current size and sets normal and pressed icons from images when they are present, with the
 * border turned off.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Button UI that paints the button with a normal and a pressed image.
 */
public class UMButtonUI2 extends MetalButtonUI {

	private Logger logger;

	private URL pressedImageUrl;
	private URL rolloverImageUrl;
	private URL disabledImageUrl;
	private URL selectedImageUrl;
	private Image normalImage;
	private Image pressedImage;
	private boolean enabled = true;
	private double scaleFactor = 1.5;

	public UMButtonUI2() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Paints no focus border.
	 */
	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {

	}

	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);

		logger.finer("Loading Images...");

		URL pressedIcon = this.pressedImageUrl;
		URL selectedIcon = this.selectedImageUrl;
		URL rolloverIcon = this.rolloverImageUrl;
		URL disabledIcon = this.disabledImageUrl;

		// The size is taken as it stands at install time, so a button still at 0x0 ends up pinned
		// to a 0x0 minimum, maximum and preferred size.
		b.setMinimumSize(b.getSize());
		b.setMaximumSize(b.getSize());
		b.setPreferredSize(b.getSize());

		// Without an image, the icon already set on the button is kept.
		if (normalImage != null) {
			b.setIcon(new ImageIcon(normalImage));
		}

		if (pressedImage != null) {
			b.setPressedIcon(new ImageIcon(pressedImage));
		}
		b.setBorderPainted(false);
	}

}
