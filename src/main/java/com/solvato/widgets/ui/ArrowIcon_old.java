/*
 * Fills a downward-pointing triangle of the set size and colour, centred in the component it is
 * painted on. Its position comes only from the component's width and height; the x and y passed to
 * paintIcon do not move it.
 */
package com.solvato.widgets.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Downward arrow icon, painted centred in its component
 * 
 */
public class ArrowIcon_old implements Icon {

    private boolean descending;
    private Dimension size;
    private Color color;

    public Color getColor() {
        return color;
    }

    public void setColor(Color arrowColor) {
        color  = arrowColor;
    }    

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension arrowSize) {
        size  = arrowSize;
    }    

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public ArrowIcon_old(boolean descending, Dimension arrowSize, Color arrowColor) {
        
        this.descending = descending;
        size  = arrowSize;
        color = arrowColor;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // The triangle spans the size box with its tip at the bottom centre: a 10 x 6 icon gives
        // (5,6), (10,0) and (0,0).
        Point p1 = new Point(0,0);
        Point p2 = new Point(size.width,0);
        Point p3 = new Point(size.width/2,size.height);
        
        int xs[] = new int[]{p3.x, p2.x, p1.x};
        int ys[] = new int[]{p3.y, p2.y, p1.y};

        // Centring shifts by half the component minus half the icon, so a 10 x 6 icon in a 100 x
        // 20 component starts at (45, 7).
        Polygon triangle = new Polygon(xs, ys, xs.length);

        // translate our graphic to the middle
        g2d.translate(c.getWidth()/2-getIconWidth()/2, c.getHeight()/2-getIconHeight()/2);
        g2d.setColor(this.color);
        g2d.fillPolygon(triangle);
        // The copy of the Graphics is disposed here; the caller's Graphics is left as it was.
        g2d.dispose();        
        
    }

    /**
     * Width and height come from the size, which must be set before the icon is laid out or
     * painted.
     */
    public int getIconWidth() {
        return size.width;
    }

    public int getIconHeight() {
        return size.height;
    }
}
