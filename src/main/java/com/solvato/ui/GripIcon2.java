/*
 * Paints a small grab-handle icon: a vertical rounded bar with a dot below it, in one fixed
 * colour, centred vertically within the component it is drawn on. Size, width and colour come from
 * static fields, so every instance looks the same and reports the same width and height.
 */
package com.solvato.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An icon looking like a grab handle.
 */
// NO_UCD (use private)
public final class GripIcon2 implements Icon {

    /** Height of the icon. */
    private static int iconSize = 12;

    /** Bar width. */
    private static int barWidth = 3;

    /** Bar color. */
    private static Color barColor = new Color(0xeead0e);

    /** Icon painting. */
    @Override
    public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        // Draws on a copy of the Graphics, so the antialiasing hint and colour do not carry over
        // to the caller; the copy is disposed at the end.
        final Graphics2D g2d = (Graphics2D) g.create();
        /* Enable antialiasing */
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(barColor);

        /* Paint the bar */
        final int yCenter = (c.getHeight() - iconSize) / 2;
        // The bar leaves two bar widths at the bottom: with size 12 and width 3 it is 6 pixels
        // tall, followed by a 3-pixel gap and then the dot at offset 9.
        final int barHeight = iconSize - (barWidth << 1);
        g2d.fillRoundRect(x, yCenter, barWidth, barHeight, barWidth, barWidth);
        // also a little circle at the bottom part of the bar
        final int dotY = yCenter + iconSize - barWidth;
        g2d.fillOval(x, dotY, barWidth, barWidth);
        g2d.dispose();
    }

    @Override
    public final int getIconWidth() {
        return barWidth;
    }

    @Override
    public final int getIconHeight() {
        return iconSize;
    }

}
