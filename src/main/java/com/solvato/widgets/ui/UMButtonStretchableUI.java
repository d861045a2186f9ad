/*
 * Metal look for buttons that installs the normal Metal defaults and then turns off border
 * painting, so the button draws without its border.
 */
package com.solvato.widgets.ui;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Metal button UI that paints no border.
 */
public class UMButtonStretchableUI extends MetalButtonUI {

	private Logger logger = Logger.getLogger(this.getClass().getName());

	private URL pressedImageUrl;
	private URL rolloverImageUrl;
	private URL disabledImageUrl;
	private URL selectedImageUrl;
	private URL disabledSelectedImageUrl;

	@Override
	public void installDefaults(AbstractButton b) {
		super.installDefaults(b);

		logger.finer("Loading Images...");

		URL disabledSelectedIcon = this.disabledSelectedImageUrl;
		URL selectedIcon = this.selectedImageUrl;
		URL rolloverIcon = this.rolloverImageUrl;
		URL disabledIcon = this.disabledImageUrl;
		URL pressedIcon = this.pressedImageUrl;

		// Runs after super.installDefaults so the Metal default for border painting is overridden
		// rather than kept.
		b.setBorderPainted(false);
	}

}
