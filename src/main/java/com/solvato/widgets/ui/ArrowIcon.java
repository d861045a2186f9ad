/*
 * Fills a solid triangle of the set size and colour with its tip pointing up, right, down or left,
 * drawn with its top-left corner at the x and y given to paintIcon. Direction, size and colour can
 * be changed after construction and are read at each paint. The icon's width and height are the
 * size's, so size must not be null.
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
 * Triangular arrow icon pointing in one of four directions
 *
 */
public class ArrowIcon implements Icon {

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
    /**
     * Direction codes; paintIcon treats any other value as up.
     */
    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_LEFT = 3;

    private int direction;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public ArrowIcon(int direction, Dimension arrowSize, Color arrowColor) {
        
        this.direction = direction;
        size  = arrowSize;
        color = arrowColor;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {

        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Point p1 = new Point(0,0);
        Point p2 = new Point(0,0);
        Point p3 = new Point(0,0);
        
        // Points lie inside the size box: a 10 x 8 down arrow runs from (0,0) to (10,0) to a tip
        // at (5,8), and halves use integer division, so a width of 9 puts the tip at x 4.
        if (direction == DIRECTION_DOWN) {
            p1 =  new Point(0,0);
            p2 =  new Point(size.width,0);
            p3 =  new Point(size.width/2,size.height);
        } else if (direction == DIRECTION_RIGHT) {
            p1 =  new Point(0,0);
            p2 =  new Point(size.width,size.height/2);
            p3 = new Point(0,size.height);
        } else if (direction == DIRECTION_LEFT) {
            p1 =  new Point(0,size.height/2);
            p2 =  new Point(size.width,0);
            p3 =  new Point(size.width,size.height);            
        } else { //direction = up by default
            p1 =  new Point(size.width/2,0);
            p2 =  new Point(size.width,size.height);
            p3 = new Point(0,size.height);
        }
        
        int xs[] = new int[]{p1.x, p2.x, p3.x};
        int ys[] = new int[]{p1.y, p2.y, p3.y};

        Polygon triangle = new Polygon(xs, ys, xs.length);
        // Drawing goes to the caller's Graphics itself, so the translation is undone afterwards,
        // while the colour and antialiasing hint stay set on it.
        g2d.setColor(color);
        g2d.translate(x, y);
        g2d.fillPolygon(triangle);
        g2d.translate(-x, -y);       
    }

    public int getIconWidth() {
        return size.width;
    }

    public int getIconHeight() {
        return size.height;
    }
}
