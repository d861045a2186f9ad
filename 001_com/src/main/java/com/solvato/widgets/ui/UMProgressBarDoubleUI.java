/*
 * Paints a progress bar from two images whose URLs must be set before the UI is installed. The
 * inactive image is the background, and the active image is drawn over it through a clip sized by
 * the completed fraction. installDefaults loads both images and waits for them with a
 * MediaTracker. It then takes the orientation from the inactive image's shape and pins the bar's
 * size to the active image. Indeterminate bars show only the inactive image.
 */
package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class UMProgressBarDoubleUI extends BasicProgressBarUI {
	private URL barInactiveURL;
	private URL barActiveURL;

	private ImageIcon inactiveIcon;
	private ImageIcon activeIcon;
	
	/**
	 * Only read for horizontal bars, where it chooses which clip width paintDeterminate uses.
	 */
	public boolean reversed = false;
	
	private Logger logger;

	public UMProgressBarDoubleUI() {
		logger = Logger.getLogger(getClass().getName());
		setCellLength(1);
		setCellSpacing(0);
	}

	protected void installDefaults() {
		super.installDefaults();
		
		logger.finer("Loading Images...");
		MediaTracker mt = new MediaTracker(progressBar);
		
		// Bar Inactive
		logger.finer("Loading bar image inactive from " + barInactiveURL);
		inactiveIcon = new ImageIcon(barInactiveURL);
		mt.addImage(inactiveIcon.getImage(), 0);

		// Bar Active
		logger.finer("Loading bar image active from " + barActiveURL);
		activeIcon = new ImageIcon(barActiveURL);
		mt.addImage(activeIcon.getImage(), 1);
		
		// Blocks until both images finish loading so their dimensions are known below; an
		// interrupt is only logged and setup continues.
		try {
			mt.waitForAll();
		} catch (InterruptedException e2) {
			logger.log(Level.WARNING, "", e2);
		}
		
		// Determine bar orientation
		if (inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
			progressBar.setOrientation(SwingConstants.HORIZONTAL);
		} else {
			progressBar.setOrientation(SwingConstants.VERTICAL);
		}

		// Equal minimum, maximum and preferred sizes keep layouts from stretching the bar beyond
		// the image.
		progressBar.setSize(activeIcon.getIconWidth(),
				activeIcon.getIconHeight());
		progressBar.setMinimumSize(progressBar.getSize());
		progressBar.setMaximumSize(progressBar.getSize());
		progressBar.setPreferredSize(progressBar.getSize());
		
		progressBar.setBorderPainted(false);
	}

	private int getRange() {
		return progressBar.getMaximum() - progressBar.getMinimum();
	}

	protected int getCellLength() {
		return 1;
	}

	protected int getCellSpacing() {
		return 1;
	}

	public void paint(Graphics g, JComponent c) {
		if (progressBar.isIndeterminate()) {
			paintIndeterminate(g, c);
		} else {
			paintDeterminate(g, c);
		}
	}

	public void paintDeterminate(Graphics g, JComponent c) {
		super.paintDeterminate(g, c);
		
		inactiveIcon.paintIcon(c, g, 0, 0);
		
		// Fraction between 0.0 and 1.0
		double vPercent = progressBar.getPercentComplete();
		
		int h,w;
		
		if (progressBar.getOrientation() == SwingConstants.VERTICAL) {
			// Fills from the bottom: at 0.25 of a 100-pixel height, h is 25 and the clip spans y
			// 75 to 100.
			h = (int) (vPercent * c.getHeight());
			g.clipRect(0, c.getHeight() - h, c.getWidth(), h);
		} else {
			w = (int) (vPercent * c.getWidth());
			// For 0.4 of a 200-pixel width, w is 80: reversed clips x 0 to 80, otherwise x 0 to
			// 120.
			if (reversed) {
				g.clipRect(0, 0, w, c.getHeight());
			} else {
				g.clipRect(0, 0, c.getWidth()-w, c.getHeight());
			}
		}
		
		activeIcon.paintIcon(c, g, 0, 0);
	}

	public void paintIndeterminate(Graphics g, JComponent c) {
		super.paintIndeterminate(g, c);

		// Paint the background
		inactiveIcon.paintIcon(c, g, 0, 0);
	}


	public void setBarInactiveURL(URL barImageInactiveURL) {
		barInactiveURL = barImageInactiveURL;
	}
	
	public void setBarActiveURL(URL barImageActiveURL) {
		barActiveURL = barImageActiveURL;
	}
}
