/*
 * Draws a progress bar from two skin icons: the inactive icon is painted in full, and the active
 * icon is painted over it, clipped to the filled share. installDefaults loads both icons, then a
 * background thread waits for their pixels and, on the event thread, sets orientation from the
 * inactive icon's shape and fixes the bar's sizes to the active icon. Until the icons exist, the
 * size methods report 146x12 and determinate painting draws nothing. For a UMJProgressBar, a
 * listener keeps the horizontal fill direction in step with its left_to_right property.
 */
package com.solvato.ui;

import com.solvato.main.view.swingcomponents.UMJProgressBar;
import com.solvato.ui.skinning.SkinningCacheManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class UMProgressBarUI extends BasicProgressBarUI {
	/**
	 * Both paths must be set before the UI is installed; installDefaults reads them once.
	 */
	public URL inactivePath;
	public URL activePath;
	ImageIcon inactiveIcon;
	ImageIcon activeIcon;
	/**
	 * Changes only through the left_to_right listener, so bars that are not UMJProgressBar always
	 * fill from the left.
	 */
	boolean leftToRight = true;
	final static Logger logger = Logger.getLogger(UMProgressBarUI.class.getName());

	@Override
	protected void installDefaults() {
		super.installDefaults();

		if(progressBar == null) {
			return;
		}
		
		logger.finer("Loading Images (async)...");
		this.inactiveIcon = SkinningCacheManager.loadImageIcon(inactivePath);
		this.activeIcon = SkinningCacheManager.loadImageIcon(activePath);

		// If either icon is missing, the bar gets a fixed 146x12 size and determinate painting
		// stays blank, since it needs both icons.
		if (inactiveIcon == null || activeIcon == null) {
			logger.warning("ProgressBar Icons konnten nicht geladen werden: " + inactivePath);
			progressBar.setPreferredSize(new Dimension(146,12));
		} else {
			final JProgressBar bar = this.progressBar; // Immutable reference for the runnable
			// The wait for pixels runs off the event thread so installing the UI does not block;
			// the size changes are posted back with invokeLater because Swing components are
			// changed on the event thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaTracker mt = new MediaTracker(bar);
					mt.addImage(inactiveIcon.getImage(), 0);
					mt.addImage(activeIcon.getImage(), 1);
					try {
						mt.waitForAll();
						// Run the UI update on the Event Dispatch Thread
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if (bar != null && activeIcon != null && inactiveIcon != null) {
									// An inactive icon wider than it is tall makes the bar
									// horizontal; a square one counts as vertical.
									if (inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
										bar.setOrientation(JProgressBar.HORIZONTAL);
									} else {
										bar.setOrientation(JProgressBar.VERTICAL);
									}
									Dimension size = new Dimension(activeIcon.getIconWidth(), activeIcon.getIconHeight());
									bar.setPreferredSize(size);
									bar.setMinimumSize(size);
									bar.setMaximumSize(size);
									bar.setSize(size);
									bar.setBorderPainted(false);
									bar.revalidate();
									bar.repaint();
								}
							}
						});
					} catch (InterruptedException e) {
						// An interrupted wait skips the orientation and size update entirely.
						logger.log(Level.WARNING, "MediaTracker interrupted", e);
					}
				}
			}).start();
		}
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		if (progressBar instanceof UMJProgressBar) {
			progressBar.addPropertyChangeListener("left_to_right", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if (progressBar instanceof UMJProgressBar) {
						UMJProgressBar ump = (UMJProgressBar) progressBar;
						leftToRight = ump.isLeftToRight();
					}
				}
			});
		}
    }
	
	/**
	 * Minimum and maximum size return this too, so the bar cannot be laid out at any other size
	 * once the active icon is loaded.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		if(progressBar == null || activeIcon == null) {
			return new Dimension(146, 12);
		}
		return new Dimension(activeIcon.getIconWidth(), activeIcon.getIconHeight());
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return getPreferredSize(c);
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return getPreferredSize(c);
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

		if (activeIcon == null || this.inactiveIcon == null || this.progressBar == null) {
			return;
		}

		int v = progressBar.getValue();

		double vPercent;
		int range;

		UMProgressBarUI ui = this;
		// range is at least 1, so the division below never divides by zero; the minimum is not
		// subtracted from the value. With minimum 0, maximum 200 and value 50, range is 200 and
		// vPercent 25.
		range = progressBar == null ? 1 : Math.max(1, ui.progressBar.getMaximum() - ui.progressBar.getMinimum());
		vPercent = range <= 0 ? 0 : (v * 100d) / range;

		// Zuerst den inaktiven Balken zeichnen
		inactiveIcon.paintIcon(c, g, 0, 0);

		// Danach den aktiven Balken gemäß vPercent zeichnen
		Graphics2D g2d = (Graphics2D) g.create();
		// Clipping a copy leaves the caller's Graphics unclipped; dispose in finally releases the
		// copy even if painting throws.
		try {
			if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
				// Vertical bars fill from the bottom: a 100-pixel-high bar at 25 percent gives h
				// 25 and a clip over rows 75 to 99.
				int h = (int) (vPercent * c.getHeight() / 100d);
				g2d.clipRect(0, c.getHeight() - h, c.getWidth(), h);
			} else {
				double w = vPercent * c.getWidth() / 100d;
				if (leftToRight) {
					g2d.clipRect(0, 0, (int) w, c.getHeight());
				} else {
					// Right-to-left fill anchors the clip at the right edge: width 146 at 25
					// percent gives w 36.5, x 109 and a clip 36 pixels wide.
					int x = (int) (c.getWidth() - w);
					g2d.clipRect(x, 0, (int) w, c.getHeight());
				}
			}
			activeIcon.paintIcon(c, g2d, 0, 0);
		} finally {
			g2d.dispose();
		}
	}

	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		// Paint the inactive bar in case the progress bar is indeterminate.
		if (this.inactiveIcon != null)
			inactiveIcon.paintIcon(c, g, 0, 0);
	}
}
