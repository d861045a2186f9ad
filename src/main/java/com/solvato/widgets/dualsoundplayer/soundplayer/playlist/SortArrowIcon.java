/*
 * Paints a small bevelled triangle in shades of the host component's background, pointing up for
 * ascending and down otherwise.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Darstellung von Pfeilen innerhalb des TableHeaders.
 */
final class SortArrowIcon implements Icon {

    private boolean flipped;
    private int size;

    public SortArrowIcon(boolean up, int size) {
        this.flipped = !up;
        this.size = size;
    }
    
    
    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color bg = c == null ? Color.GRAY : c.getBackground();

        // The integer halving comes first, then the 0.8 scaling is truncated: size 12 gives 6,
        // then 4.8, so width is 4.
        int width = (int) (size / 2 * Math.pow(0.8d, 1));
        // A negative height puts the apex above the base. For size 12 not flipped, y moves by 10,
        // putting the base at y+10 and the apex at y+6; when flipped, y moves by 6, the base is at
        // y+6 and the apex at y+10.
        int height = flipped ? width : -width;
        y = y + 5 * size / 6 + (flipped ? -height : 0);
        int dir = flipped ? 1 : -1;
        g.translate(x, y);

        // Each slanted edge is drawn twice, one pixel apart along dir, the left one darker and the
        // right one brighter, which gives the bevel.
        g.setColor(bg.darker());
        g.drawLine(width / 2, height, 0, 0);
        g.drawLine(width / 2, height + dir, 0, dir);

        g.setColor(bg.brighter());
        g.drawLine(width / 2, height, width, 0);
        g.drawLine(width / 2, height + dir, width, dir);

        if (flipped) {
            g.setColor(bg.darker().darker());
        } else {
            g.setColor(bg.brighter().brighter());
        }
        g.drawLine( width , 0 , 0, 0);

        // Sets the colour to the background and undoes the translation, so later painting starts
        // from the caller's origin.
        g.setColor(bg);
        g.translate(-x, -y);
    }

    public final int getIconWidth() {
        return size;
    }

    public final int getIconHeight() {
        return size;
    }
}
