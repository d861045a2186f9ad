/*
 * Paints an arrow with padding around it and, while the public pressed flag is set, a rounded
 * background behind it with the arrow recoloured in the hover colour. The icon's size is the
 * wrapped ArrowIcon's size plus the padding.
 */
package com.solvato.gui.arrow;

import com.solvato.widgets.ui.ArrowIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class ArrowButtonIcon implements Icon
{
	private ArrowIcon arrowIcon;
	private int horizontalPadding = 6;
	private int verticalPadding = 8;
	/**
	 * Read on every paint to choose between the pressed and the plain look.
	 */
	public boolean pressed = false;
	private int arcSize = 4;
	private Color backgroundColor;
	private Color arrowColor;
	private Color hoverColor;
	
    public ArrowButtonIcon( int direction, Dimension arrowSize, Color arrowBGColor, Color arrowColor, Color arrowHoverColor )
    {
        backgroundColor = arrowBGColor;
        this.arrowColor = arrowColor;
        this.hoverColor = arrowHoverColor;
        arrowIcon = new ArrowIcon(direction, arrowSize, arrowColor );
    }

	@Override
	public void paintIcon( Component c, Graphics g, int x, int y )
	{
	    Graphics2D g2d = (Graphics2D)g;
	    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON );
		if(pressed)
		{
			// Translating lets the rectangle start at 0,0, and translating back leaves the arrow
			// call below in untranslated coordinates.
			g.translate( x, y );
			g2d.setColor( backgroundColor );
			g2d.fillRoundRect( 0, 0, getIconWidth() , getIconHeight(), arcSize, arcSize );
			g.translate( -x, -y );
			arrowIcon.setColor(hoverColor);
		}
		else
		{
			arrowIcon.setColor(arrowColor);
		}
		// Half of each padding offsets the arrow 3 px right and 4 px down, which centres it in the
		// padded box.
		arrowIcon.paintIcon( c, g, x + horizontalPadding / 2 , y + verticalPadding / 2 );
	}

	@Override
	public int getIconWidth() 
	{
		return arrowIcon.getIconWidth() + horizontalPadding;
	}

	@Override
	public int getIconHeight() 
	{
		return arrowIcon.getIconHeight() + verticalPadding;
	}
}
