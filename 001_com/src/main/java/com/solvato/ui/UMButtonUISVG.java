/*
 * Skins a button with images. The URLs are set on this UI first. installDefaults then loads each
 * one through ImageLoader, fixes the button's size to the normal image and attaches the icons. The
 * button is kept so reloadIcons can load again from the same URLs later. The setters only store
 * URLs, so they must be called before the UI is installed on a button.
 */
package com.solvato.ui;

import java.awt.Point;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

public class UMButtonUISVG extends MetalButtonUI {
	
	public Point getReferencePoint() {
		return referencePoint;
	}

	public void setReferencePoint(Point referenceLocation) {
		referencePoint = referenceLocation;
	}

	private Logger logger = Logger.getLogger(getClass().getName());
	
	private URL normalPath;
	private URL pressedPath;
	private URL disabledSelectedPath;
	private URL selectedPath;
	private URL focusPath;
	
	private ImageIcon normalIcon;
	private ImageIcon pressedIcon;
	private ImageIcon disabledSelectedIcon;
	private ImageIcon selectedIcon;
	private ImageIcon focusIcon;
	private AbstractButton button;
	/**
	 * When set, this is passed to ImageLoader as the last step of installDefaults, after the size
	 * is fixed.
	 */
	private Point referencePoint;
	
	@Override
	public void installDefaults(AbstractButton b) {
		
		this.button = b;
		super.installDefaults(b);
		
		// Content fill, opacity and, further down, border painting are switched off so that only
		// the images show.
		b.setContentAreaFilled(false);
		b.setOpaque(false);
		
		logger.finer("Loading Images...");
		
		if(normalPath != null) {
			logger.finer("Loading Button Image nonpressed from " + normalPath);
			normalIcon = ImageLoader.loadIcon(b, normalPath);
			
			// Only the normal icon sets the size. Without a normal URL the button keeps whatever
			// size it already had, and the min, max and preferred sizes below copy that size.
			b.setSize(normalIcon.getIconWidth(), normalIcon.getIconHeight());
		}
		
		if(pressedPath != null) {
			logger.finer("Loading Button Image pressed from " + pressedPath);
			pressedIcon = ImageLoader.loadIcon(b, pressedPath);
		}
		
		if(selectedPath != null) {
			logger.finer("loading Button Image selected from " + selectedPath);
			selectedIcon = ImageLoader.loadIcon(b, selectedPath);
			b.setSelectedIcon(selectedIcon);
		} else {
			// Null clears an icon left over from an earlier install when this URL is absent.
			b.setSelectedIcon(null);
		}
		
		if(disabledSelectedPath != null) {
			logger.finer("loading Button Image disabled selected from " + disabledSelectedPath);
			disabledSelectedIcon = ImageLoader.loadIcon(b, disabledSelectedPath);
			b.setDisabledSelectedIcon(disabledSelectedIcon);
		} else {
			b.setDisabledSelectedIcon(null);
		}
		
		if(focusPath != null) {
			logger.finer("loading Button Image focus from " + focusPath);
			focusIcon = ImageLoader.loadIcon(b, focusPath);
			b.setRolloverIcon(focusIcon);
		} else {
			b.setRolloverIcon(null);
		}
		
		// set min/max/pref size
		b.setMinimumSize(b.getSize());
		b.setMaximumSize(b.getSize());
		b.setPreferredSize(b.getSize());
		
		// attach icons
		b.setIcon(normalIcon);
		b.setPressedIcon(pressedIcon);
		
		b.setBorderPainted(false);
		
		if(referencePoint != null) {
			ImageLoader.applyReferencePoint(b, referencePoint);
		}
		
	}
	
	public void setNormalImageURL(URL resource) {
		normalPath = resource;
	}
	
	public void setPressedImageURL(URL resource) {
		pressedPath = resource;
	}
	
	public void setDisabledSelectedImageURL(URL buttonImageDisabledSelectedPath) {
		disabledSelectedPath = buttonImageDisabledSelectedPath;
	}
	
	public void setSelectedImageURL(URL buttonImageSelectedPath) {
		selectedPath = buttonImageSelectedPath;
	}
	
	public void setFocusImageURL(URL buttonImageFocusPath) {
		focusPath = buttonImageFocusPath;
	}

	/**
	 * Loads again from the stored URLs into the pressed, normal and selected fields only, using
	 * the button saved by installDefaults. The button's icon setters are not called here.
	 */
	public void reloadIcons() {
		if (ImageLoader.hasUrl(pressedPath)) {
			pressedIcon = ImageLoader.reloadIcon(button, pressedPath);
		}
		if (ImageLoader.hasUrl(normalPath)) {
			normalIcon = ImageLoader.reloadIcon(button, normalPath);
		}
		if (ImageLoader.hasUrl(selectedPath)) {
			selectedIcon = ImageLoader.reloadIcon(button, selectedPath);
		}
	}
}
