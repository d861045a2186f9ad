package com.solvato.widgets.ui;

import java.awt.Graphics;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * ProgressBar UI that uses two bar images, an inactive and an active one,
 * which are superimposed during painting.
 */
public class UMProgressBarDoubleUI extends BasicProgressBarUI {

	private URL inactiveImageUrl;
	private URL activeImageUrl;

	private ImageIcon inactiveIcon;
	private ImageIcon activeIcon;

	private boolean loaded = false;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public UMProgressBarDoubleUI() {
		super();
		setCellLength(1);
		setCellSpacing(0);
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();

		logger.finer("Loading Images...");

		// Both images are waited for before their sizes decide orientation and bar size below.
		MediaTracker mt = new MediaTracker(progressBar);

		logger.finer("Loading bar image inactive from " + inactiveImageUrl);
		// Both image URLs must be set before this UI is installed.
		inactiveIcon = new ImageIcon(inactiveImageUrl);
		mt.addImage(inactiveIcon.getImage(), 0);

		logger.finer("Loading bar image active from " + activeImageUrl);
		activeIcon = new ImageIcon(activeImageUrl);
		mt.addImage(activeIcon.getImage(), 1);

		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}

		// An image wider than tall makes the bar horizontal, e.g. 200x20; a square image counts as
		// vertical.
		if (inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
			progressBar.setOrientation(JProgressBar.HORIZONTAL);
		} else {
			progressBar.setOrientation(JProgressBar.VERTICAL);
		}

		// The bar size is pinned to the active image so layouts cannot resize it.
		progressBar.setSize(activeIcon.getIconWidth(), activeIcon.getIconHeight());

		progressBar.setMinimumSize(progressBar.getSize());
		progressBar.setMaximumSize(progressBar.getSize());
		progressBar.setPreferredSize(progressBar.getSize());

		progressBar.setBorderPainted(false);
	}

	/**
	 * Always 1, whatever the constructor set.
	 */
	@Override
	protected int getCellLength() {
		return 1;
	}

	/**
	 * Always 1, whatever the constructor set.
	 */
	@Override
	protected int getCellSpacing() {
		return 1;
	}

	/**
	 * Paints the progress bar. Determinate or indeterminate paint is decided upon in this method.
	 * 
	 * @param g
	 *            the Graphics context within which the progress bar will be drawn.
	 * @param c
	 *            the JProgressBar.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		if (progressBar.isIndeterminate())
			paintIndeterminate(g, c);
		else
			paintDeterminate(g, c);
	}

	/**
	 * Paints the progress bar when it is in determinate mode: the inactive
	 * image first, then the active image clipped according to the progress.
	 * 
	 * @param g
	 *            the Graphics context within witch the progress bar should be painted.
	 * @param c
	 *            the JProgressBar.
	 */
	@Override
	public void paintDeterminate(Graphics g, JComponent c) {
		// Order matters: the default paint first, then the inactive image over it, then the active
		// image inside a clip.
		super.paintDeterminate(g, c);

		inactiveIcon.paintIcon(c, g, 0, 0);

		int amountFull;
		amountFull = 0;
		double vPercent = progressBar.getPercentComplete();

		if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
			amountFull = (int) (vPercent * c.getHeight());

			// The clip grows up from the bottom; with height 100 and amountFull 30, rows 70 to 99
			// show the active image.
			g.clipRect(0,
					c.getHeight() - amountFull,
					c.getWidth(),
					amountFull);
		} else { // HORIZONTAL
			amountFull = (int) (vPercent * c.getWidth());

			boolean loaded = this.loaded;

			g.clipRect(0, 0,
					amountFull,
					c.getHeight());
		}

		// The active image appears only inside the clip set above.
		activeIcon.paintIcon(c, g, 0, 0);
	}

	/**
	 * Paints the progress bar when it is in indeterminate mode, with the
	 * inactive image on top.
	 * 
	 * @param g
	 *            the Graphics context within which the progress bar will be drawn.
	 * @param c
	 *            the JProgressBar.
	 */
	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		super.paintIndeterminate(g, c);

		// In indeterminate mode the inactive image is drawn over the default animation and no
		// active image is shown.
		inactiveIcon.paintIcon(c, g, 0, 0);
	}

}
