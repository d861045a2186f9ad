/*
 * Another two-image progress bar painter. installDefaults loads the inactive and active icons
 * through ImageLoader, blocks the calling thread until both are loaded, then sets orientation from
 * the inactive icon's shape and fixes every size to that icon. paint chooses indeterminate or
 * determinate painting itself. The determinate path paints the inactive icon fully and the active
 * icon clipped to the filled share, anchored at the bottom for vertical bars and at the right edge
 * for horizontal ones.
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
	private Logger logger;

	public UMProgressBarUISVG() {
		super();
		logger = Logger.getLogger(this.getClass().getName());

		setCellLength(1);
		setCellSpacing(1);
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();

		logger.finer("Loading Images...");
		
		// Unlike UMProgressBarUI, the wait happens on the thread installing the UI, so sizing is
		// done before installDefaults returns.
		MediaTracker mt = new MediaTracker(progressBar);

		logger.finer("Loading bar image inactive from " + this.inactivePath);
		this.inactiveIcon = ImageLoader.loadIcon(progressBar, inactivePath);
		mt.addImage(this.inactiveIcon.getImage(), 0);

		logger.finer("Loading bar image active from " + this.activePath);
		this.activeIcon = ImageLoader.loadIcon(progressBar, activePath);
		mt.addImage(activeIcon.getImage(), 1);
		
		try {
			mt.waitForAll();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		if (progressBar != null) {
			// Orientation and all sizes come from the inactive icon here, not from the active one.
			if (this.inactiveIcon.getIconWidth() > inactiveIcon.getIconHeight()) {
				progressBar.setOrientation(JProgressBar.HORIZONTAL);
			} else {
				progressBar.setOrientation(JProgressBar.VERTICAL);
			}

			progressBar.setSize(inactiveIcon.getIconWidth(), inactiveIcon.getIconHeight());
			progressBar.setMinimumSize(progressBar.getSize());
			progressBar.setMaximumSize(progressBar.getSize());
			progressBar.setPreferredSize(progressBar.getSize());
			progressBar.setBorderPainted(false);
		}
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
		if (progressBar.isIndeterminate()) {
			paintIndeterminate(g, c);
		} else {
			paintDeterminate(g, c);
		}
	}

	@Override
	public void paintDeterminate(Graphics g, JComponent c) {
		int value = progressBar.getValue();
		// The minimum is not subtracted from the value: minimum 0, maximum 100 and value 40 give
		// vPercent 40.
		double vPercent = (value * 100d) / (progressBar.getMaximum() - progressBar.getMinimum());

		if (this.inactiveIcon == null || activeIcon == null) {
			return;
		}

		// Zuerst den inaktiven Balken zeichnen
		inactiveIcon.paintIcon(c, g, 0, 0);

		// Danach den aktiven Balken gemäß vPercent zeichnen
		if (progressBar.getOrientation() == JProgressBar.VERTICAL) {
			int h = (int) ((vPercent * c.getHeight()) / 100d);
			g.clipRect(0, c.getHeight() - h, c.getWidth(), h);
		} else {
			// vPercent is cut to a whole number before scaling, so 40.7 percent on a 200-pixel bar
			// gives 40 * 200 / 100 = 80 pixels.
			int w = ((int) vPercent * c.getWidth()) / 100;
			// Anchored at the right edge, so horizontal fill always grows leftward; leftToRight is
			// never read.
			g.clipRect(c.getWidth() - w, 0, w, c.getHeight());
		}
		activeIcon.paintIcon(c, g, 0, 0);
	}

	@Override
	public void paintIndeterminate(Graphics g, JComponent c) {
		// The base class's indeterminate painting comes first, and the inactive icon is then drawn
		// over it.
		super.paintIndeterminate(g, c);
		this.inactiveIcon.paintIcon(c, g, 0, 0);
	}
}
