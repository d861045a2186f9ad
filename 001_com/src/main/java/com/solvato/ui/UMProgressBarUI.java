/*
 * Draws a progress bar from two images: the inactive image is the empty track, and the active
 * image is clipped to the share of progress made. installDefaults loads both through
 * SkinningCacheManager, waits for them, picks the orientation from the inactive image's shape and
 * fixes the bar to the active image's size. For UMJProgressBar instances, a listener keeps the
 * fill direction in step with the bar's left_to_right property.
 */
package com.solvato.ui;

import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class UMProgressBarUI extends BasicProgressBarUI {

	private URL inactivePath;
	private URL activePath;
	
	private ImageIcon inactiveIcon;
	private ImageIcon activeIcon;
	
	private boolean leftToRight = true;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	@Override
	protected void installDefaults() {
		super.installDefaults();
		
		logger.finer("Loading Images...");
		
		// Waits until both images finish loading so the widths and heights read below are final.
		// An interrupt is only logged.
		MediaTracker mediaTracker = new MediaTracker(progressBar);
		
		// BAR IMAGE INACTIVE
		logger.finer("Loading bar image inactive from " + inactivePath);
		inactiveIcon = SkinningCacheManager.loadImageIcon(inactivePath);
		
		// BAR IMAGE ACTIVE
		logger.finer("Loading bar image active from " + activePath);
		activeIcon = SkinningCacheManager.loadImageIcon(activePath);
		
		mediaTracker.addImage(inactiveIcon.getImage(),0);
		mediaTracker.addImage(activeIcon.getImage(),1);
		try {
			mediaTracker.waitForAll();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		// An image wider than it is tall, such as 200x20, gives a horizontal bar. A square image
		// gives a vertical one.
		if(inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
			progressBar.setOrientation(JProgressBar.HORIZONTAL);
		} else {
			progressBar.setOrientation(JProgressBar.VERTICAL);
		}
		
		progressBar.setSize(activeIcon.getIconWidth(), activeIcon.getIconHeight());
		progressBar.setMinimumSize(progressBar.getSize());
		progressBar.setMaximumSize(progressBar.getSize());
		progressBar.setPreferredSize(progressBar.getSize());
		
		progressBar.setBorderPainted(false);
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		
		if (progressBar instanceof UMJProgressBar) {
			progressBar.addPropertyChangeListener("left_to_right",
					new PropertyChangeListener() {

						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							if (progressBar instanceof UMJProgressBar) {
								UMJProgressBar ump = (UMJProgressBar) progressBar;
								leftToRight = ump.isLeftToRight();
							}
						}
					});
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
	public void paintDeterminate(Graphics g, JComponent c) {
		int value = progressBar.getValue();
		int range = getRange();
		// Integer arithmetic truncates before the conversion to double: a value of 1 in a range of
		// 3 gives 100/3 = 33. A zero range gives 0, so only the track shows.
		double vPercent = range == 0 ? 0 : value*100/range;
		
		inactiveIcon.paintIcon(c, g, 0, 0);
		if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
			int clipHeight = (int)(vPercent * c.getHeight()/100);
			// Vertical fill grows upward from the bottom: at 25% of an 80 px bar, the clip covers
			// y 60 to 80.
			g.clipRect(0, c.getHeight() - clipHeight, c.getWidth(), clipHeight);
		} else {
			double clipWidth = vPercent * c.getWidth() / 100;
			if (leftToRight) {
				g.clipRect(0, 0, (int)clipWidth, c.getHeight());
			} else {
				// Right-to-left fill is anchored at the right edge: 40% of 200 px clips x 120 to
				// 200.
				int clipX = (int)(c.getWidth()-clipWidth);
				g.clipRect(clipX, 0, (int)clipWidth, c.getHeight());
			}
		}
		activeIcon.paintIcon(c, g, 0, 0);
	}
	
	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		// Indeterminate mode shows only the track image.
		inactiveIcon.paintIcon(c, g, 0, 0);
	}
	
	public void setInactiveImageURL(URL barImageInactiveURL) {
		inactivePath = barImageInactiveURL;
	} 
	
	public void setActiveImageURL(URL barImageActiveURL) {
		activePath = barImageActiveURL;
	}
	
}
