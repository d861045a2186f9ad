/*
 * Draws a scroll bar from three skin images: a track image, a thumb image, and a highlighted thumb
 * image shown while the pointer is over the bar. Set the image URLs before the UI is installed on
 * a scroll bar, because installDefaults loads the images and fixes the track and thumb sizes to
 * the image sizes. A custom track listener keeps the hovered flag, which paintThumb reads to pick
 * the thumb image, and repaints the bar whenever it changes.
 */
package com.solvato.widgets.ui;

import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Skinned scroll bar UI. It uses 3 ImageIcon for its rendering.
 * 
 */
public class UMScrollBarUI extends BasicScrollBarUI {
	private ImageIcon thumbImage, thumbOnImage, trackImage;

	private URL thumbURL, thumbOnURL, trackURL;

	/**
	 * Set when the pointer enters the scroll bar, cleared when it leaves or when a release happens
	 * off the thumb.
	 */
	boolean hovered = false;

	private Logger logger;

	boolean pressed = false;
	
	public void setThumbURL(URL thumbURL) {
		this.thumbURL = thumbURL;
	}

	public void setThumbOnURL(URL thumbOnURL) {
		this.thumbOnURL = thumbOnURL;
	}

	public void setTrackBackgroundURL(URL trackURL) {
		this.trackURL = trackURL;
	}

	public UMScrollBarUI() {
		super();
		logger = Logger.getLogger(this.getClass().getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.plaf.basic.BasicScrollBarUI#installDefaults()
	 */
	@Override
	protected void installDefaults() {
		super.installDefaults();
		logger.fine("Loading Images...");

		logger.fine("Loading BarSearch Track background from " + trackURL);
		trackImage = new ImageIcon(trackURL);
		// IMAGE
		logger.fine("Loading BarSearch Thumb from " + thumbURL);
		thumbImage = SkinningCacheManager.loadImageIcon(thumbURL);
		// IMAGE
		logger.fine("Loading BarSearch Thumb On from " + thumbOnURL);
		thumbOnImage = SkinningCacheManager.loadImageIcon(thumbOnURL);

		// Reset size
		trackRect.height = trackImage.getIconHeight();
		// Track and thumb take the image sizes, e.g. a 12x40 thumb image gives a 12x40 thumbRect.
		trackRect.width = trackImage.getIconWidth();
		thumbRect = new Rectangle(thumbImage.getIconWidth(), thumbImage.getIconHeight());
		maximumThumbSize = new Dimension(thumbRect.width, thumbRect.height);
		// Minimum and maximum are the same size, so the thumb never stretches with the scroll
		// range.
		minimumThumbSize = maximumThumbSize;
		
	}

	@Override
	protected TrackListener createTrackListener() {
		return new TrackListener() {
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);

				pressed = false;

				// The event point and thumbRect are both in scroll bar coordinates.
				if (!thumbRect.contains(e.getPoint())) {
					// Looks strange otherwise. Always disable hover highlight, if mouse is not over thumb
					hovered = false;
					scrollbar.repaint();
				}

			}
			@Override
			public void mouseDragged(MouseEvent e) {
				super.mouseDragged(e);
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);

				hovered = true;
				scrollbar.repaint();
			}
			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);

				boolean pressedBefore = pressed;
				hovered = false;
				scrollbar.repaint();
			}
		};
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// A disabled scroll bar shows only its track.
		if (!c.isEnabled()) {
			return;
		}

		ImageIcon icon = thumbImage;

		if (hovered) {
			icon = thumbOnImage;
		}

		// The icon is drawn at 0,0 inside the thumb bounds; the reverse translate restores the
		// origin for later painting.
		g.translate(thumbBounds.x, thumbBounds.y);
		int orientation = scrollbar.getOrientation();
		icon.paintIcon(scrollbar, g, 0, 0);
		g.translate(-thumbBounds.x, -thumbBounds.y);

	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		// Drawn at its own size, not stretched to trackBounds.
		trackImage.paintIcon(c, g, trackBounds.x, trackBounds.y);

	}

}
