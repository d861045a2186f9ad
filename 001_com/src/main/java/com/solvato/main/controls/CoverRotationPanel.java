/*
 * Paints a disc image rotated by a set angle about a centre point, with two fixed overlay images
 * drawn upright on top. loadFrames sizes the panel from a scaled source image and derives the
 * centre. setRotationAngle and setDiscImage each trigger a repaint. Painting happens only once a
 * source image has been loaded and a disc image has been set. The overlays are loaded once for the
 * class and shared by all panels.
 */
package com.solvato.main.controls;

import com.solvato.ui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class CoverRotationPanel extends JPanel {

	public static final Image turntableOverlay = ImageLoader.loadImage(CoverRotationPanel.class
			.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
	public static final Image vinylOverlay = ImageLoader.loadImage(CoverRotationPanel.class
			.getResource("/res/pics/main/vinyl-circle-overlay.png"));

	private Image sourceImage;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Stays -1 until loadFrames gets a URL; frameHeight starts at 56.
	 */
	private int frameWidth = -1;
	private int frameHeight = 56;

	private Point rotationCenter = null;
	private double rotationAngle;
	private Image discImage;

	public CoverRotationPanel() {
		super();
		setOpaque(true);
	}

	/**
	 * 
	 * @param imageURL
	 *            source to extract
	 * @param nrOfFrames
	 *            numberOfFrames
	 * @param imageWidth
	 *            dimension (width = height) of the image that should be painted
	 *            by this component
	 */
	public void loadFrames(URL imageURL, int nrOfFrames, int imageWidth) {
		if (imageURL != null) {
			sourceImage = ImageLoader.loadImage(imageURL);
			sourceImage = sourceImage.getScaledInstance(imageWidth, imageWidth, Image.SCALE_FAST);
			// Each frame dimension is the scaled size divided by nrOfFrames, e.g. imageWidth 200
			// with 4 frames gives a 50×50 panel; preferred, minimum and maximum sizes are then
			// pinned to that size.
			frameWidth = sourceImage.getWidth(this) / nrOfFrames;
			frameHeight = sourceImage.getHeight(this) / nrOfFrames;

			this.setSize(frameWidth, frameHeight);
			setPreferredSize(getSize());
			setMinimumSize(getSize());
			setMaximumSize(getSize());
		}

		// Runs even when imageURL is null, so the centre then comes from the current frame size;
		// with the initial -1 × 56 it is (0, 28), because -1 / 2 is 0 in integer division.
		rotationCenter = new Point(frameWidth / 2, frameHeight / 2);
	}

	public Point getRotationCenter() {
		return rotationCenter;
	}

	public void setRotationCenter(Point centerPoint) {
		this.rotationCenter = centerPoint;
	}

	@Override
	protected void paintComponent(Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;

		super.paintComponent(g);
		if (sourceImage != null) {

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

			// The angle is in degrees. The disc is drawn inset by 2 pixels on each side, then the
			// opposite rotation is applied so the overlays are drawn unrotated.
			g2d.rotate(Math.toRadians(rotationAngle), rotationCenter.x, rotationCenter.y);
			if (discImage != null) {
				g2d.drawImage(discImage, 2, 2, frameWidth - 4, frameHeight - 4, this);
				g2d.rotate(-Math.toRadians(rotationAngle), rotationCenter.x, rotationCenter.y);
				g2d.drawImage(turntableOverlay, -10, -10, this);
				g2d.drawImage(vinylOverlay, 0, 0, this);
			}
		}
	}

	public Image getSourceImage() {
		return sourceImage;
	}

	public void setRotationAngle(double deg) {
		rotationAngle = deg;
		repaint();
	}

	public void setDiscImage(Image coverImage) {
		discImage = coverImage;
		repaint();
	}
}
