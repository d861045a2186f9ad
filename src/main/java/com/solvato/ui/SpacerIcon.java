package com.solvato.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints a transparent icon at the specified size.
 */
public final class SpacerIcon implements Icon {

    /**
     * Paints nothing; only the reported width and height matter. It reserves blank space, for
     * example as one half of a PairedIcon.
     */
    private int width;
    private int height;

    /**
     * Paints a transparent icon using the specified size.
     *
     * @param width the width
     * @param height the height
     */
    public SpacerIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getIconWidth() {
        return width;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getIconHeight() {
        return height;
    }
}
