/*
 * Paints a cover image turned by a set angle, with fixed vinyl and turntable overlays on top,
 * inside a panel sized by loadFrames. Both overlay images are loaded once per class. Nothing is
 * drawn until loadFrames has stored a sprite image, and the cover appears only after
 * setCoverImage. setRotation and setCoverImage each trigger a repaint.
 */
package com.solvato.main.controls;

import com.solvato.ui.ImageUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class CoverRotationPanel extends JPanel {

	public static final Image turntableOverlay = ImageUtils.loadCompatibleImage(CoverRotationPanel.class.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
	public static final Image vinylOverlay = ImageUtils.loadCompatibleImage(CoverRotationPanel.class.getResource("/res/pics/main/vinyl-circle-overlay.png"));
	private Image spriteImage;
	private Logger logger;
    /**
     * A width of -1 and the default height 56 stand until loadFrames sets a frame size.
     */
    private int frameWidth = -1;
    private int frameHeight = 56;
    private Point centerPoint = null;
    private double rotationDegrees;
	private Image coverImage;
	private double rotationOffset;
	
	public CoverRotationPanel() {
		super();
		this.logger = Logger.getLogger(getClass().getName());
		setOpaque(true);
	}
	
	/**
	 * Loads and scales a sprite image and derives the frame size from the number of frames.
	 * @param imageURL sprite image location
	 * @param nrOfFrames number of frames in the sprite image
	 * @param imageWidth width and height the image is scaled to
	 */
	public void loadFrames(final URL imageURL, final int nrOfFrames, final int imageWidth) {
		
		if(imageURL != null) {
			spriteImage = ImageUtils.loadCompatibleImage(imageURL);
            // The sprite is scaled to an imageWidth square, and each frame side is that side
            // divided by nrOfFrames. For example, 560 and 10 give 56×56 and fix the panel at that
            // size. A frame count of zero throws ArithmeticException.
            spriteImage = spriteImage.getScaledInstance(imageWidth, imageWidth, Image.SCALE_FAST);
            frameWidth = spriteImage.getWidth(this) / nrOfFrames;
            frameHeight = spriteImage.getHeight(this) / nrOfFrames;
            setSize(frameWidth, frameHeight);
            setPreferredSize(getSize());
    		setMinimumSize(getSize());
    		setMaximumSize(getSize());
		}
		
		// The centre is recomputed even when the URL is null, using the current frame size; the
		// defaults give (0, 28), since -1 / 2 is 0.
		centerPoint = new Point(frameWidth / 2, frameHeight / 2);
		
	}
	
	public Point getCenterPoint() {
		return centerPoint;
	}
	
	public void setCenterPoint(Point centerPoint) {
		this.centerPoint = centerPoint;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		
		super.paintComponent(g);
		// The stored sprite only gates painting. Once it is set, centerPoint must be non-null for
		// the rotate calls.
		if (spriteImage != null) {
			g2d.rotate(Math.toRadians(rotationDegrees), centerPoint.x, centerPoint.y);
			if (coverImage != null) {
				// The cover is inset 2 px on each side of the frame.
				g2d.drawImage(coverImage, 2, 2, frameWidth - 4, frameHeight - 4, this);
				// The rotation is undone before the overlays are drawn, so only the cover turns.
				g2d.rotate(-Math.toRadians(rotationDegrees), centerPoint.x, centerPoint.y);
				g2d.drawImage(turntableOverlay, -10, -10, this);
				g2d.drawImage(vinylOverlay, 0, 0, this);
			}
		}
	}

	public Image getSpriteImage() {
		return spriteImage;
	}


	public void setRotation(double deg) {
		rotationDegrees = deg;
		repaint();
	}

	public void setCoverImage(Image coverImage) {
		this.coverImage = coverImage;
		repaint();
	}
}
