/*
 * A border that fills, in one color, the parts of the bounds lying outside a rounded rectangle. It
 * then adds optional solid strips along each edge, with thicknesses taken from the constructor.
 */
package com.solvato.main.controls;

import com.solvato.main.view.swingcomponents.UMUIManager_AC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

public class UMBorder  extends AbstractBorder {

    private Color color;
    private int top , left, bottom, right;
    private int arcSize;

    public UMBorder(Color color, int top, int left, int bottom, int right, int arcSize)
    {
        this.color = color;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.arcSize = arcSize;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {

        

        Graphics2D g2d = (Graphics2D)g;

        g2d.setRenderingHints(UMUIManager_AC.renderingHints);
             
        g2d.setColor(color);
        Rectangle2D rect1 = new Rectangle2D.Double(x, y, width, height);

        // The rounded shape is 4 pixels shorter, so subtracting it leaves the four corners plus a
        // bottom band. For a 100 by 30 border with arcSize 10, rows 26 to 29 are filled across the
        // full width.
        RoundRectangle2D rect2 = new RoundRectangle2D.Double(x, y, width, height-4, arcSize, arcSize);

        Area area1 = new Area(rect1);
        Area area2 = new Area(rect2);
        
        area1.subtract(area2);
        
        g2d.fill(area1);

        // A thickness of zero or less skips that edge.
        if(top > 0)
        {
            g2d.fillRect(0, 0, width, top);
        }
        if(left > 0)
        {
            g2d.fillRect(0, 0, left, height);
        }
        if(bottom > 0)
        {
           g2d.fillRect(0, height - bottom, width, bottom);
        }
        if(right > 0)
        {
            g2d.fillRect(width - right, 0, right, height);
        }


    }
}
