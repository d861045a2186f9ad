/*
 * Paints a fixed-height header bar. It draws two vertical gradients split at the middle, three
 * highlight lines just below the top, two shadow lines just above the bottom, and a one-pixel edge
 * line at the top and bottom. All drawing goes to a copy of the Graphics that is disposed at the
 * end, so the caller's Graphics settings stay unchanged.
 */
package com.solvato.main.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JComponent;

public class ITunesNavigationHeader extends JComponent
{

    private static int  headerHeight = 25;
    private static Color   topStart   = new Color(0x393939);
    private static Color   topEnd     = new Color(0x2e2e2e);
    private static Color   bottomStart= new Color(0x232323);
    private static Color   bottomEnd  = new Color(0x282828);
    private static Color   edgeColor  = new Color(0x171717);
    private static Color   highlightTop = new Color(0x292929);
    private static Color   highlightUpper = new Color(0x353535);
    private static Color   highlightLower = new Color(0x383838);
    private static Color   shadowUpper = new Color(0x2c2c2c);
    private static Color   shadowLower = new Color(0x363636);

    public Dimension getPreferredSize()
    {
        return new Dimension( -1, headerHeight);
    }
    
    protected void paintComponent( Graphics g )
    {
        Graphics2D g2d = (Graphics2D)g.create();
        // At the preferred height of 25, midY is 12. The upper gradient fills rows 0 to 11, and
        // the lower one starts at row 12; its rectangle extends past the bottom, where drawing is
        // clipped.
        int midY = getHeight()/2;
        
        Paint p = new GradientPaint( 0, 0, topStart, 0, midY, topEnd );
        g2d.setPaint( p );
        g2d.fillRect( 0,0, getWidth(), midY);
        
        p = new GradientPaint( 0, midY+1, bottomStart, 0, getHeight(), bottomEnd );
        g2d.setPaint( p );
        g2d.fillRect( 0, midY, getWidth(), getHeight());
        
        // highlight
        g2d.setColor( highlightTop );
        g2d.drawLine(0, 1, getWidth(), 1 );
        g2d.setColor( highlightUpper );
        g2d.drawLine(0, 2, getWidth(), 2 );
        g2d.setColor( highlightLower );
        g2d.drawLine(0, 3, getWidth(), 3 );
        
        // shadow
        g2d.setColor( shadowUpper );
        g2d.drawLine(0, getHeight()-3, getWidth(), getHeight()-3 );
        g2d.setColor( shadowLower );
        g2d.drawLine(0, getHeight()-2, getWidth(), getHeight()-2 );
        
        // edges
        g2d.setColor( edgeColor );
        // The edges are drawn last so they overwrite the gradient and highlight colours on the
        // first and last rows.
        g2d.drawLine(0, 0, getWidth(), 0 );
        g2d.drawLine(0, getHeight()-1, getWidth(), getHeight()-1 );
        
        g2d.dispose();
    }
    
}
