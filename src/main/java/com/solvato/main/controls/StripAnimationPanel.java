package com.solvato.main.controls;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

/**
 * A timed animation that cycles through the frames of a horizontal image strip.
 */
public class StripAnimationPanel extends JXPanel {

	public BufferedImage image;
	/** Logger of this class */
	public Logger logger = Logger.getLogger(this.getClass().getName());
	public int nrOfFrames;
	public int singleFrameWidth = -1;
	public Timer animationTimer;
	public int animationIndex;
	/**
	 * Width of the displayed image cutout/section.
	 */
	private int animationSingleFrameWidth = 56;
	/** The amount of images in the total animation image */
	public int animationIndexMax = 24;
	private int animationHeight = 56;
	public int singleFrameHeight = 56;
	/** Framerate of animation */
	private int animationFrameRate = 15;

	public StripAnimationPanel() {

		setOpaque(false);

		// 1000 / 15 = 66 ms per frame with integer division, about 15 frames per second. The timer
		// is not started here.
		animationTimer = new Timer(1000/animationFrameRate, new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				animationIndex++;
				// Wraps around so the index stays within 0 to 23.
				if (animationIndex >= animationIndexMax) {
					animationIndex = 0;
				}
				repaint();
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;

		super.paintComponent(g); // to paint background


		if (image != null) {

			// choose picture from animation strip
			int x = -(animationIndex * singleFrameWidth);

			g2d.drawImage(image, x, 0, null);
		}
	}
}
