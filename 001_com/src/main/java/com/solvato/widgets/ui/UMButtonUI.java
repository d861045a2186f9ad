/*
 * Metal button UI that sizes its button to a normal image and installs icons for the normal,
 * pressed, selected, disabled, disabled-selected and rollover states from URLs set beforehand. For
 * the selected, disabled, disabled-selected and rollover states, a null URL clears the slot rather
 * than leaving an older icon. Minimum, maximum and preferred size are all pinned to the current
 * size, so layouts keep the button at the image dimensions.
 */
package com.solvato.widgets.ui;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * Custom Button UI.
 *
 */
public class UMButtonUI extends MetalButtonUI {

	private Logger logger = Logger.getLogger(getClass().getName());
	private URL normalImageUrl;
	private URL pressedImageUrl;
	private URL disabledSelectedImageUrl;
	private URL selectedImageUrl;
	private URL focusImageUrl;
	private URL disabledImageUrl;
	private ImageIcon normalIcon;
	private ImageIcon pressedIcon;
	private ImageIcon disabledSelectedIcon;
	private ImageIcon disabledIcon;
	private ImageIcon selectedIcon;
	private ImageIcon focusIcon;

	@Override
	public void installDefaults(AbstractButton button) {
		super.installDefaults(button);

		logger.finer("Loading Images...");
		if (normalImageUrl != null) {
			logger.finer("Loading Button Image nonpressed from " + normalImageUrl);
			normalIcon = new ImageIcon(normalImageUrl);
			
			// The button takes the normal image's pixel size, for example 40 by 20. Without a
			// normal URL the size stays as it was before installation.
			button.setSize(normalIcon.getIconWidth(), normalIcon.getIconHeight());
		}
		
		if (pressedImageUrl != null) {
			logger.finer("Loading Button Image pressed from " + pressedImageUrl);
			pressedIcon = new ImageIcon(pressedImageUrl);
		}
		
		if (selectedImageUrl != null) {
			logger.finer("loading Button Image selected from " + selectedImageUrl);
			selectedIcon = new ImageIcon(selectedImageUrl);
			button.setSelectedIcon(selectedIcon);
		} else {
			// An absent URL clears the slot, so an icon from a previously installed UI does not
			// linger.
			button.setSelectedIcon(null);
		}
		
		if (disabledSelectedImageUrl != null) {
			logger.finer("loading Button Image disabled selected from " + disabledSelectedImageUrl);
			disabledSelectedIcon = new ImageIcon(disabledSelectedImageUrl);
			button.setDisabledSelectedIcon(disabledSelectedIcon);
		} else {
			button.setDisabledSelectedIcon(null);
		}
		
		if (disabledImageUrl != null) {
			logger.finer("loading Button Image disabled from " + disabledImageUrl);
			disabledIcon = new ImageIcon(disabledImageUrl);
			button.setDisabledIcon(disabledIcon);
		} else {
			button.setDisabledIcon(null);
		}
		
		if (focusImageUrl != null) {
			logger.finer("loading Button Image focus from " + focusImageUrl);
			focusIcon = new ImageIcon(focusImageUrl);
			button.setRolloverIcon(focusIcon);			
		} else {
			button.setRolloverIcon(null);
		}

		// All three sizes copy the current size, so layout managers can neither shrink nor stretch
		// the button.
		button.setMinimumSize(button.getSize());
		button.setMaximumSize(button.getSize());
		button.setPreferredSize(button.getSize());

		// normalIcon and pressedIcon are fields. When a URL is null they keep the icon from an
		// earlier install of this same UI instance, or null on a first install.
		button.setIcon(normalIcon);
		button.setPressedIcon(pressedIcon);
		
		button.setBorderPainted(false);
		// With content fill off, only the icons are painted and no Metal background is drawn.
		button.setContentAreaFilled( false );
	}

	/**
	 * Set the normal button image.
	 * @param resource
	 */
	public void setNormalImageUrl(URL resource) {
		normalImageUrl = resource;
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


	public void setDisabledImageUrl(URL buttonImageDisabledPath) {
		disabledImageUrl = buttonImageDisabledPath;
	}
}
