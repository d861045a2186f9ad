/*
 * Wraps an ArrowIcon in padding and changes how it looks on hover. A caller sets the hover flag
 * through setHover and must then repaint. On each paint, a hovered icon first gets a rounded
 * background over its whole padded area and its arrow is recoloured with the hover colour;
 * otherwise the arrow gets its normal colour again. The arrow is then painted inside the padding.
 */
package com.solvato.gui.icons;

import com.solvato.widgets.ui.ArrowIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * HoverArrowIcon
 * 
 * Arrow icon that draws a rounded background behind the arrow while hovered
 */
public class HoverArrowIcon implements HoverableIcon, Icon {

	private ArrowIcon arrow;
	
	private int horizontalPadding = 6;
	private int verticalPadding   = 8;
	
	private boolean hovered = false;
	private int cornerRadius = 4;
	
	private Color backgroundColor;
	private Color arrowColor;
	private Color hoverColor;
	
	public HoverArrowIcon(int direction, Dimension arrowSize, Color arrowBGColor, Color arrowColor, Color arrowHoverColor) {
		this.backgroundColor = arrowBGColor;
		this.arrowColor = arrowColor;
		this.hoverColor = arrowHoverColor;
		arrow = new ArrowIcon(direction, arrowSize, arrowColor);
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if (hovered) {
			g.translate(x, y);
			g2d.setColor(backgroundColor);
			// The rectangle covers the padded size, not just the arrow, so the highlight reaches
			// past the arrow on every side.
			g2d.fillRoundRect(0, 0, getIconWidth(), getIconHeight(), cornerRadius, cornerRadius);
			g.translate(-x, -y);
			// The shared arrow's colour is set again on every paint, because the hovered branch
			// leaves it changed.
			arrow.setColor(hoverColor);
		} else {
			arrow.setColor(arrowColor);
		}
		// Half of each padding goes on each side: 3 pixels horizontally and 4 vertically with the
		// defaults.
		arrow.paintIcon(c, g, x + horizontalPadding / 2, y + verticalPadding / 2);

	}

	
	@Override
	public int getIconWidth() {
		// For example, an arrow 10 pixels wide gives an icon 16 pixels wide.
		return arrow.getIconWidth() + horizontalPadding;
	}

	@Override
	public int getIconHeight() {
		return arrow.getIconHeight() + verticalPadding;
	}

	@Override
	public void setHover(boolean hover) {
		hovered = hover;
	}

}
