/*
 * Paints an image as an 80 px circle with a white ring. It draws a dark gray disc first, then the
 * image clipped to a slightly smaller circle, then the ring on that circle's edge.
 */
package com.solvato.usermanagement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.Icon;

/**
 * Draw a clipped line around a circular image
 */
class CircleImageIcon implements Icon {

    /**
     * 4 px wide, with round ends and joins.
     */
    private BasicStroke stroke = new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private Image image;

    /**
     * @param image Source image
     */
    CircleImageIcon(Image image) {
        this.image = image;
    }

    @Override
    public int getIconWidth() {
        return 80;
    }

    @Override
    public int getIconHeight() {
        return 80;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        Ellipse2D.Double circle = new Ellipse2D.Double(0, 0, getIconWidth(), getIconHeight());
        // With a 4 px stroke, the inner circle starts at 3,3 and is 80 + 1 - 8 = 73 px across,
        // ending at 76. The ring's 4 px straddle its edge, leaving a thin edge of the gray disc
        // outside.
        Ellipse2D.Double circle2 = new Ellipse2D.Double(stroke.getLineWidth() - 1, stroke.getLineWidth() - 1, getIconWidth() + 1 - stroke
                .getLineWidth() * 2, getIconHeight() + 1 - stroke
                .getLineWidth() * 2);
        g2d.setColor(new Color(0x444444));
        g2d.fill(circle);
        g2d.setClip(circle2);
        // The image is stretched to 80x80 whatever its aspect ratio, and only the part inside the
        // inner circle shows.
        g2d.drawImage(image, 0, 0, getIconWidth(), getIconHeight(), null);
        g2d.setColor(Color.white);
        g2d.setStroke(stroke);
        // The clip is removed so the ring, half of which lies outside the inner circle, is drawn
        // whole.
        g2d.setClip(null);
        g2d.draw(circle2);
    }
}
