/*
 * Metal button UI that keeps image URLs given through its setters. When it is installed on a
 * button, it turns each non-null URL into an ImageIcon and assigns it to the matching icon slot.
 * installDefaults reads the URLs only at install time, so the setters must be called before the UI
 * is set on the button.
 */
package com.solvato.widgets.ui;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

public class UMButtonStretchableUI extends MetalButtonUI {

	private Logger logger = Logger.getLogger(getClass().getName());

	private URL imageUrl;
	private URL disabledImageUrl;
	private URL rolloverImageUrl;
	private URL pressedImageUrl;
	private URL disabledSelectedImageUrl;
	private URL selectedImageUrl;
	private URL focusImageUrl;
	
	private ImageIcon imageIcon;
	private ImageIcon disabledIcon;
	private ImageIcon rolloverIcon;
	private ImageIcon pressedIcon;
	private ImageIcon disabledSelectedIcon;
	private ImageIcon selectedIcon;
	private ImageIcon focusIcon;

	@Override
	public void installDefaults(AbstractButton b) {
		// The Metal defaults go in first, so the icon assignments and border setting below
		// override them.
		super.installDefaults(b);

		logger.finer("Loading Images...");
		
		// A null URL leaves that icon slot of the button untouched, so an icon set earlier by
		// another UI or by code stays in place.
		if (imageUrl != null) {
			logger.finer("Loading Button Image nonpressed from " + imageUrl);
			imageIcon = new ImageIcon(imageUrl);
			b.setIcon(imageIcon);
		}
		
		if (pressedImageUrl != null) {
			logger.finer("Loading Button Image pressed from " + pressedImageUrl);
			pressedIcon = new ImageIcon(pressedImageUrl);
			b.setPressedIcon(pressedIcon);
		}
		
		if (selectedImageUrl != null) {
			logger.finer("loading Button Image selected from " + selectedImageUrl);
			selectedIcon = new ImageIcon(selectedImageUrl);
			b.setSelectedIcon(selectedIcon);
		}
		
		if (disabledSelectedImageUrl != null) {
			logger.finer("loading Button Image disabled selected from " + disabledSelectedImageUrl);
			disabledSelectedIcon = new ImageIcon(disabledSelectedImageUrl);
			b.setDisabledSelectedIcon(disabledSelectedIcon);
		}
		
		if (focusImageUrl != null) {
			logger.finer("loading Button Image focus from " + focusImageUrl);
			focusIcon = new ImageIcon(focusImageUrl);
			// The focus image becomes the rollover icon, which Swing shows only while rollover is
			// enabled on the button.
			b.setRolloverIcon(focusIcon);			
		}

		// Border painting is switched off again after the Metal defaults, which would otherwise
		// control it.
		b.setBorderPainted(false);
	}

	public void setImageUrl(URL resource) {
		imageUrl = resource;
	}


	public void setPressedImageUrl(URL resource) {
		pressedImageUrl = resource;
	}


	public void setDisabledSelectedImageUrl(URL buttonImageDisabledSelectedPath) {
		disabledSelectedImageUrl = buttonImageDisabledSelectedPath;
	}


	public void setSelectedImageUrl(URL buttonImageSelectedPath) {
		selectedImageUrl = buttonImageSelectedPath;
	}


	public void setFocusImageUrl(URL buttonImageFocusPath) {
		focusImageUrl = buttonImageFocusPath;
	}
}
