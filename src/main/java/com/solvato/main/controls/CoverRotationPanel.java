/*
 * Draws a cover image rotated by an angle around centerPoint, then draws a fixed overlay on top
 * without rotation. The constructor merges the two static overlay images into one ARGB buffer
 * once, so each paint draws a single overlay image. setRotation and setCoverImage store their
 * value and request a repaint. paintComponent reads these values together with the public fields
 * image, frame size and centerPoint, and it draws only while image is non-null.
 */
package com.solvato.main.controls;

import com.solvato.ui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class CoverRotationPanel extends JPanel {

    private static Image turntableOverlay = ImageLoader.loadCachedImage(CoverRotationPanel.class.getResource("/res/pics/main/turntable-vinyl-overlay.png"));
    private static Image vinylOverlay = ImageLoader.loadCachedImage(CoverRotationPanel.class.getResource("/res/pics/main/vinyl-circle-overlay.png"));

    private Logger logger = Logger.getLogger(this.getClass().getName());

    public Image image;
    /**
     * The cover is drawn four pixels smaller than this frame size in each direction, so the
     * default height of 56 gives a 52-pixel cover; the width starts at -1 until a caller sets it.
     */
    public int singleFrameWidth = -1;
    public int singleFrameHeight = 56;
    public Point centerPoint = null;
    private double deg;
    private Image coverImage;
    private BufferedImage combined;
    private double deg360;

    public CoverRotationPanel() {

        setOpaque(true);
        int w;
        // The buffer takes the larger width and the larger height of the two overlays; the
        // turntable is drawn at -10,-10, so its top and left ten pixels are cut off.
        w = Math.max(turntableOverlay.getWidth(this), vinylOverlay.getWidth(this));
        int h1 = turntableOverlay.getHeight(this);
        int h2 = vinylOverlay.getHeight(this);
        int h;
        h = Math.max(h1, h2);
        combined = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = combined.getGraphics();
        g.drawImage(turntableOverlay, -10, -10, this);
        g.drawImage(vinylOverlay, 0, 0, this);
        g.dispose();
    }

    @Override
    protected void paintComponent(Graphics g) {

        Graphics2D g2d = (Graphics2D) g;
        super.paintComponent(g2d);

        if (image != null) {

            // These hints favour speed over quality, because every rotation change triggers a
            // repaint.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

            // rotate only the cover, then draw the overlays unrotated
            double radians = Math.toRadians(deg);
            // Rotates the whole graphics context about centerPoint, so whatever is drawn next
            // turns with it.
            g2d.rotate(radians, centerPoint.x, centerPoint.y);
            if (coverImage != null) {
                // The two-pixel offset and the four-pixel reduction keep a two-pixel margin on
                // each side of the cover.
                g2d.drawImage(coverImage, 2, 2, singleFrameWidth - 4, singleFrameHeight - 4, this);
                // Reverses the rotation so the combined overlay is drawn upright at the panel
                // origin.
                g2d.rotate(-radians, centerPoint.x, centerPoint.y);
                g2d.drawImage(combined, 0, 0, this);
            }
        }
    }

    public final void setRotation(double deg) {

        this.deg = deg;
        repaint();
    }

    public final void setCoverImage(Image image) {

        coverImage = image;
        repaint();
    }

}
