/*
 * Draws a scroll bar from a track image and two thumb images whose URLs must be set before the UI
 * is installed. installDefaults loads them and sizes the track and thumb from their pixel
 * dimensions. The track listener keeps the shared hovered and pressed flags up to date and
 * repaints, and paintThumb reads hovered to pick the hover thumb image.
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
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class UMScrollBarUI extends BasicScrollBarUI {

	private ImageIcon thumbIcon, thumbOnIcon;

	private ImageIcon trackIcon;

	private URL thumbURL, thumbOnURL, trackURL, trackBackgroundURL;

	/**
	 * Set on mouse entry and cleared on exit or on a release outside the thumb; selects
	 * thumbOnIcon in paintThumb.
	 */
	private boolean hovered = false;

	private Logger logger;

	private boolean pressed = false;
	
	
	public UMScrollBarUI() {
		logger = Logger.getLogger(getClass().getName());
	}
	
	protected void installDefaults() {
		super.installDefaults();

		logger.fine("Loading Images...");
		logger.fine("Loading BarSearch Track background from " + trackBackgroundURL);
		trackIcon = new ImageIcon(trackBackgroundURL);
		logger.fine("Loading BarSearch Thumb from " + thumbURL);
		thumbIcon = SkinningCacheManager.loadImageIcon(thumbURL);
		logger.fine("Loading BarSearch Thumb On from " + thumbOnURL);
		thumbOnIcon = SkinningCacheManager.loadImageIcon(thumbOnURL);

		trackRect.height = trackIcon.getIconHeight();
		trackRect.width = trackIcon.getIconWidth();

		thumbRect = new Rectangle(thumbIcon.getIconWidth(), thumbIcon.getIconHeight());
		
		// Equal minimum and maximum thumb sizes keep the thumb at the image's size whatever the
		// scroll range.
		maximumThumbSize = new Dimension(thumbRect.width, thumbRect.height);
		minimumThumbSize = maximumThumbSize;
	}
	
	protected TrackListener createTrackListener() {
		TrackListener trackListener = new TrackListener() {
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);

				pressed = false;

				// A release over the thumb keeps the hover image, since the pointer is still on
				// it.
				if (!thumbRect.contains(e.getPoint())) {
					hovered = false;
					scrollbar.repaint();
				}
			}

			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
			}

			public void mouseDragged(MouseEvent e) {
				super.mouseDragged(e);
				
			}

			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);

				hovered = true;
				scrollbar.repaint();
			}

			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);

				// While pressed, leaving the bar keeps the hover image.
				if (!pressed) {

					hovered = false;
					scrollbar.repaint();
				}
			}
		};

		return trackListener;
	}
	
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		// A disabled bar shows only its track.
		if (!c.isEnabled()) {
			return;
		}

		ImageIcon thumb = thumbIcon;

		if (hovered) {
			thumb = thumbOnIcon;
		}

		// Shifts the origin to the thumb so the icon is drawn at its bounds, then shifts back so
		// later painting on the shared Graphics is not offset.
		g.translate(thumbBounds.x, thumbBounds.y);

		if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
			
			thumb.paintIcon(scrollbar, g, 0, 0);
		} else {
			thumb.paintIcon(scrollbar, g, 0, 0);
		}

		g.translate(-thumbBounds.x, -thumbBounds.y);
	}

	/**
	 * The track image is drawn unscaled at the track's origin.
	 */
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		trackIcon.paintIcon(c, g, trackBounds.x, trackBounds.y);
	}

	public URL getThumbURL() {
		return thumbURL;
	}

	public void setThumbURL(URL thumbURL) {
		this.thumbURL = thumbURL;
	}

	public URL getTrackURL() {
		return trackURL;
	}

	public void setTrackURL(URL trackURL) {
		this.trackURL = trackURL;
	}

	public URL getThumbOnURL() {
		return thumbOnURL;
	}

	public void setThumbOnURL(URL thumbOnURL) {
		this.thumbOnURL = thumbOnURL;
	}

	public void setTrackBackgroundURL(URL trackBGURL) {
		trackBackgroundURL = trackBGURL;
	}
}
