/*
 * Glass pane that dims the whole frame with a 45 percent opaque fill in the graphics' current
 * color. On top of the fill it draws a bold 25 pt startup text in the skin's foreground color.
 */
package com.solvato.main.controls;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ConstructionGlassPane extends JComponent
{
    private JFrame frame;


    public ConstructionGlassPane(JFrame panel)
    {
        frame = panel;

    }

    public void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;

        super.paintComponent(g);

        AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f);
        g2d.setComposite(ac);

        // The fill uses the frame's size rather than this component's size, measured from the
        // pane's top-left corner.
        g2d.fillRect(0, 0, frame.getWidth(), frame.getHeight());

        g2d.setFont(UMUIManager.getInstance().baseFont.deriveFont(Font.BOLD, 25f));

        g2d.setColor(UMUIManager.FOREGROUND_COLOR);

        // The text baseline is placed at the fixed point x=130, y=180, whatever the frame's size.
        g2d.drawString("Starting...", 130, 180);

    }

    /**
     * Adds the x and y of every JPanel ancestor of c to a copy of p, skipping other container
     * types, so p itself is unchanged.
     */
    private Point accumulateOffset(Point p, Component c)
    {
        Point pa = new Point(p.x, p.y);
        Container ct = null;

        while ((ct = c.getParent()) != null)
        {
            if (ct instanceof JPanel)
            {
                pa.x += ct.getX();
                pa.y += ct.getY();
            }
            c = ct;
        }

        return pa;
    }
}
