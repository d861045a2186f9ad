package com.solvato.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Combines two icons painted side by side.
 */
public final class PairedIcon implements Icon {

    private final Icon first;
    private final Icon second;
    private int gap = 2;

    /**
     * Combines the two specified icons into one with the default gap.
     *
     * @param first  the first icon
     * @param second second icon
     */
    private PairedIcon(Icon first, Icon second) {
        // Only reached through the public constructor, which then overwrites the default gap.
        this.first = first;
        this.second = second;
    }

    /**
     * Combines the two specified icons into one with a gap.
     *
     * @param first  the first icon
     * @param second second icon
     * @param gap    gap between first and second icon
     */
    public PairedIcon(Icon first, Icon second, int gap) {
        this(first, second);
        this.gap = gap;
    }

    /**
     * Paints the two icons on the specified component.
     *
     * @param c the component
     * @param g graphics context
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    @Override
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // Both icons share y, so they are top-aligned. The second starts after the first icon's
        // width plus the gap.
        first.paintIcon(c, g, x, y);
        second.paintIcon(c, g, x + first.getIconWidth() + gap, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getIconWidth() {
        // Example: two 16 px icons with gap 2 give 34 px.
        return (first.getIconWidth() + second.getIconWidth()) + gap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getIconHeight() {
        return Math.max(first.getIconHeight(), second.getIconHeight());
    }
}
