/*
 * Draws a progress bar from two images loaded through ImageLoader: the inactive one is the track,
 * and the active one is clipped to the current progress. installDefaults waits for both, picks the
 * orientation from the track's shape and fixes the bar to the track's size. paint sends each
 * repaint to the determinate or indeterminate painter. Fill direction comes from the leftToRight
 * flag, which its setter changes and which is false by default, so horizontal bars fill from the
 * right until it is set.
 */
package com.solvato.ui;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class UMProgressBarUISVG extends BasicProgressBarUI {

	private URL inactivePath;
	private URL activePath;
	
	private ImageIcon inactiveIcon;
	private ImageIcon activeIcon;
	
	private boolean leftToRight = false;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	public UMProgressBarUISVG() {
		super();
		// Sets a cell length and spacing of 1, the same values the overridden getters below
		// return.
		setCellLength(1);
		setCellSpacing(1);
	}
	
	public boolean isLeftToRight() {
		return leftToRight;
	}

	public void setLeftToRight(boolean leftToRight) {
		this.leftToRight = leftToRight;
	}
	
	@Override
	protected void installDefaults() {
		super.installDefaults();
		
		logger.finer("Loading Images...");
		
		// waitForAll blocks until both images are done, so the sizes read below are final.
		MediaTracker mediaTracker = new MediaTracker(progressBar);
		
		// BAR IMAGE INACTIVE
		logger.finer("Loading bar image inactive from " + inactivePath);
		inactiveIcon = ImageLoader.loadIcon(progressBar, inactivePath);
		mediaTracker.addImage(inactiveIcon.getImage(),0);
		
		// BAR IMAGE ACTIVE
		logger.finer("Loading bar image active from " + activePath);
		activeIcon = ImageLoader.loadIcon(progressBar, activePath);
		mediaTracker.addImage(activeIcon.getImage(),1);
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (progressBar != null) {
			if(inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
				progressBar.setOrientation(JProgressBar.HORIZONTAL);
			} else {
				progressBar.setOrientation(JProgressBar.VERTICAL);
			}
			
			// Here the size comes from the inactive image.
			progressBar.setSize(inactiveIcon.getIconWidth(), inactiveIcon.getIconHeight());
			progressBar.setMinimumSize(progressBar.getSize());
			progressBar.setMaximumSize(progressBar.getSize());
			progressBar.setPreferredSize(progressBar.getSize());
			
			progressBar.setBorderPainted(false);
		}
		
	}
	
	private int getRange() {
		return progressBar.getMaximum() - progressBar.getMinimum();
	}
	
	@Override
	protected int getCellLength() {
		return 1;
	}
	
	@Override
	protected int getCellSpacing() {
		return 1;
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		if(progressBar.isIndeterminate()) {
			paintIndeterminate(g, c);
		} else {
			paintDeterminate(g, c);
		}
	}

	@Override
	public void paintDeterminate(Graphics g, JComponent c) {
		int value = progressBar.getValue();
		// Floating-point division keeps the fraction: a value of 1 in a range of 3 gives 33.33.
		double vPercent =  (value*100.0/getRange());
		
		// If either icon is missing, nothing is drawn.
		if(!(inactiveIcon == null || activeIcon == null)) {
			
			inactiveIcon.paintIcon(c, g, 0, 0);
			
			if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
				// Vertical fill grows upward from the bottom edge.
				int clipHeight = (int)(vPercent * c.getHeight()/100);
				g.clipRect(0, c.getHeight() - clipHeight, c.getWidth(), clipHeight);
			} else {
				// horizontal
				int width = (int)vPercent*c.getWidth()/100;
				// The width above casts the percent before scaling: 33.33% of 200 px gives 33 *
				// 200 / 100 = 66. When leftToRight is false, the clip covers that width at the
				// right edge, so 25% of 200 px shows x = 150 to 200.
				if (leftToRight) {
					g.clipRect(0, 0, width, c.getHeight());
				} else {
					g.clipRect(c.getWidth()-width, 0, width, c.getHeight());
				}
			}
			
			activeIcon.paintIcon(c, g, 0, 0);
			
		}
		
	}
	
	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		// The track image is painted over whatever the basic indeterminate painting drew.
		super.paintIndeterminate(g, c);
		
		inactiveIcon.paintIcon(c, g, 0, 0);
	}
	
	public void setInactiveImageURL(URL barImageInactiveURL) {
		inactivePath = barImageInactiveURL;
	} 
	
	public void setActiveImageURL(URL barImageActiveURL) {
		activePath = barImageActiveURL;
	}
	
}
