/*
 * Metal button UI that loads normal, pressed, selected and disabled-selected images from URLs.
 * While scaleImages is true it enlarges each image by scaleFactor, then installs them as icons.
 * The scaled normal image sets the button's size, which is then pinned as minimum, maximum and
 * preferred size. scaleImage blocks until the scaled image is loaded, so its width and height are
 * known before the button is sized. Focus painting is suppressed.
 */
package com.solvato.widgets.ui;

import com.solvato.main.view.SolvaTo_GUI;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

public class UMButtonUI2 extends MetalButtonUI {

	private Logger logger;
	private URL normalImageUrl;
	private URL pressedImageUrl;
	private URL disabledSelectedImageUrl;
	private URL selectedImageUrl;

	private Image normalImage;
	private Image pressedImage;
	private Image disabledSelectedImage;
	private Image selectedImage;
	
	/**
	 * Both values are fixed in the class; the 1.5 factor enlarges every loaded image by half in
	 * each direction.
	 */
	private boolean scaleImages = true;
	private double scaleFactor = 1.5;

	public UMButtonUI2() {
		logger = Logger.getLogger(getClass().getName());
	}

	@Override
	public void installDefaults(AbstractButton button) {
		super.installDefaults(button);

		logger.finer("Loading Images...");
		
		if (normalImageUrl != null) {
			logger.finer("Loading Button Image nonpressed from " + normalImageUrl);
			// ImageIcon loads the image fully, so scaleImage can read real width and height from
			// it.
			normalImage = new ImageIcon(normalImageUrl).getImage();
			if (scaleImages) {
				normalImage = scaleImage(normalImage);
			}
			// Passing null as the observer works here because the image was already loaded by
			// ImageIcon and the MediaTracker wait.
			button.setSize(normalImage.getWidth( null ), normalImage.getHeight( null ));
			
		}
		
		if (pressedImageUrl != null) {
			logger.finer("Loading Button Image pressed from " + pressedImageUrl);
			pressedImage = new ImageIcon(pressedImageUrl).getImage();
			if (scaleImages) {
				pressedImage = scaleImage(pressedImage);
			}
		}
		
		if (selectedImageUrl != null) {
			logger.finer("loading Button Image selected from " + selectedImageUrl);
			selectedImage = new ImageIcon(selectedImageUrl).getImage();
			if (scaleImages) {
				selectedImage = scaleImage(selectedImage);
			}
			button.setSelectedIcon(new ImageIcon(selectedImage));
		}
		
		if (disabledSelectedImageUrl != null) {
			logger.finer("loading Button Image disabled selected from " + disabledSelectedImageUrl);
			disabledSelectedImage = new ImageIcon(disabledSelectedImageUrl).getImage();
			if (scaleImages) {
				disabledSelectedImage = scaleImage(disabledSelectedImage);
			}
			button.setDisabledSelectedIcon(new ImageIcon(disabledSelectedImage));
		}
		
		// Pinning all three sizes keeps layouts from resizing the button away from the scaled
		// image size.
		button.setMinimumSize(button.getSize());
		button.setMaximumSize(button.getSize());
		button.setPreferredSize(button.getSize());

		// Icons are installed only for images that were loaded, on this or an earlier install of
		// the same UI.
		if (normalImage != null) {
			button.setIcon(new ImageIcon(normalImage));
		}
		if (pressedImage != null) {
			button.setPressedIcon(new ImageIcon(pressedImage));
		}
		
		button.setBorderPainted( false );
	}

	/**
	 * Scales the image by the scale factor, keeping its aspect ratio, and waits until it is loaded.
	 */
	private Image scaleImage(Image img) {
		if (img == null) {
			return img;
		}

		double w = img.getWidth(null); 
		double h = img.getHeight(null);
		
		// Only the width is scaled directly, and the height is recomputed from the aspect ratio.
		// For a 40 by 20 image: ratio 2, w 60, h 30.
		double ratio = w / h;
		w *= scaleFactor;
		h = w / ratio;
		
		// The casts truncate. A 40 by 25 image scaled by 1.5 gives 60 by 37.5, and the result is
		// 60 by 37.
		Image img2 = img.getScaledInstance((int)w, (int)h, Image.SCALE_DEFAULT);
		// getScaledInstance may return an image that is not loaded yet; waiting on the tracker
		// makes its dimensions available before it is returned.
		MediaTracker mt = new MediaTracker( SolvaTo_GUI.getInstance() );
		mt.addImage(img2, 0);
		try {
			// An interrupt ends the wait early, and the image is returned as far as it has loaded.
			mt.waitForAll();
		} catch (InterruptedException e1) {
			// ignore
		}

		return img2;
	}

	/**
	 * Empty override: no focus rectangle is ever drawn on these buttons.
	 */
	@Override
	protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
	}

	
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


}
