/*
 * Draws a nine-patch image stretched over the whole bordered area as a Swing border. The
 * constructor configures a NinePatchImage from a URL and insets. paintBorder renders a new image
 * only when the painted size differs from the previous call and otherwise redraws the cached
 * BufferedImage. Insets and the interior rectangle are those of AbstractBorder.
 */
package com.solvato.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.border.AbstractBorder;

public class ImageBorder extends AbstractBorder {

    /** Subject Buffer-Component. */
    private Component component;

    /** Image Slider. */
    private NinePatchImage imageSlider;

    /** Background image rendered for the last painted size. */
    private BufferedImage backgroundImage;

    public ImageBorder(final Component component, final URL bgPath, final Insets insets) {
        this.component = component;
        imageSlider = new NinePatchImage(component, insets);
        imageSlider.setImage(bgPath);
        imageSlider.repeatMode = 0;
    }

    /**
     * Size of the last paint, compared in paintBorder to decide whether to render again; because
     * both start at 0, the first paint with a non-zero size always renders.
     */
    int oldW = 0;
    int oldH = 0;


    @Override
    public Rectangle getInteriorRectangle(final Component c, final int x, final int y, final int width, final int height) {
        return super.getInteriorRectangle(c, x, y, width, height);
    }

    @Override
    public Insets getBorderInsets(final Component c) {
        return super.getBorderInsets(c);
    }

    /** Paints the Borders. */
    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        final Graphics2D g2 = (Graphics2D) g;
        // A change of position alone reuses the cached image.
        if (oldW != width || oldH != height) {
            final Dimension dim = new Dimension(width, height);
            backgroundImage = imageSlider.renderImage(dim);
        }
        if (backgroundImage != null) {
            // The image is drawn at 0,0, not at the x and y arguments, and nothing is drawn while
            // no image has been rendered.
            g2.drawImage(backgroundImage, null, 0, 0);
        }
        oldW = width;
        oldH = height;
    }

}
