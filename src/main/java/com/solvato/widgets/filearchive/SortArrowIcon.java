/*
 * Paints a small shaded triangle for the header sort arrow inside a square of the given size,
 * pointing up for ascending and down for descending.
 */
package com.solvato.widgets.filearchive;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class SortArrowIcon implements Icon {
    private boolean descending;
    private int size;

    public SortArrowIcon(boolean ascending, int size) {
        this.descending = !ascending;
        this.size = size;
    }

    public final void paintIcon(Component c, Graphics g, int x, int y) {
        Color bg = c == null ? Color.GRAY : c.getBackground();
        // Arrow width: for size 12, 12 / 2 is 6, times 0.8 is 4.8, truncated to 4, so dy is -4
        // ascending or 4 descending.
        int dx = (int) (size / 2 * Math.pow(0.8, 1));
        int dy = descending ? dx : -dx;
        // Descending moves the base up by dy so the downward tip stays inside the icon: for size
        // 12 the base sits at 10 ascending and at 6 descending.
        y = y + 5 * size / 6 + (descending ? -dy : 0);
        int shift = descending ? 1 : -1;
        g.translate(x, y);
        g.setColor(bg.darker());
        g.drawLine(dx / 2, dy, 0, 0);
        // Each slanted edge is drawn twice, one pixel apart, to thicken it.
        g.drawLine(dx / 2, dy + shift, 0, shift);
        g.setColor(bg.brighter());
        g.drawLine(dx / 2, dy, dx, 0);
        g.drawLine(dx / 2, dy + shift, dx, shift);
        if (descending) {
            g.setColor(bg.darker().darker());
        } else {
            g.setColor(bg.brighter().brighter());
        }
        g.drawLine(dx, 0, 0, 0);
        g.setColor(bg);
        // Undoes the translate so later painting uses the caller's origin.
        g.translate(-x, -y);
    }

    public final int getIconWidth() {
        return this.size;
    }

    public final int getIconHeight() {
        return this.size;
    }
}
