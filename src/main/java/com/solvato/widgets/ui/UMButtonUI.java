/*
 * Metal button look that turns a button into a fixed-size image button. During install it loads a
 * nonpressed and a pressed image from the public URL fields, which must be set before the UI is
 * installed. It sizes the button to the nonpressed image, clears the selected, disabled-selected
 * and rollover icons, and hides the border and content area so only the images show.
 */
package com.solvato.widgets.ui;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Button UI that paints the button with a nonpressed and a pressed image
 * and sizes the button to the nonpressed image.
 */
public class UMButtonUI extends MetalButtonUI {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public URL nonpressedImageUrl;
	public URL pressedImageUrl;
	private URL disabledImageUrl;
	private URL selectedImageUrl;
	private URL rolloverImageUrl;
	private URL disabledSelectedImageUrl;

	private ImageIcon nonpressedIcon;
	private ImageIcon pressedIcon;

	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);

		logger.finer("Loading Images...");

		if (nonpressedImageUrl != null) {
			logger.finer("Loading Button Image nonpressed from " + nonpressedImageUrl);
			nonpressedIcon = new ImageIcon(nonpressedImageUrl);
			// Minimum, maximum and preferred sizes are later pinned to this size; with no
			// nonpressed URL they take whatever size the button already has.
			b.setSize(nonpressedIcon.getIconWidth(), nonpressedIcon.getIconHeight());
		}
		if (pressedImageUrl != null) {
			logger.finer("Loading Button Image pressed from " + pressedImageUrl);
			pressedIcon = new ImageIcon(pressedImageUrl);
		}

		URL selectedImageUrl = this.selectedImageUrl;
		b.setSelectedIcon(null);

		URL disabledImageUrl = this.disabledImageUrl;
		b.setDisabledSelectedIcon(null);

		URL disabledSelectedImageUrl = this.disabledSelectedImageUrl;
		b.setDisabledSelectedIcon(null);

		URL rolloverImageUrl = this.rolloverImageUrl;
		b.setRolloverIcon(null);

		b.setMinimumSize(b.getSize());
		b.setMaximumSize(b.getSize());
		b.setPreferredSize(b.getSize());

		b.setIcon(nonpressedIcon);

		b.setPressedIcon(pressedIcon);
		b.setBorderPainted(false);
		b.setContentAreaFilled(false);
	}

}
