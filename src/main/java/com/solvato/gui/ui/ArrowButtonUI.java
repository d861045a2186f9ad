/*
 * Button UI that draws an arrow icon centred in a fixed 16 by 16 button. On rollover it fills a
 * rounded square in the arrow colour, blended with the given alpha, and draws the arrow in the
 * background colour, swapping the two colours.
 */
package com.solvato.gui.ui;

import com.solvato.widgets.ui.ArrowIcon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class ArrowButtonUI
	extends BasicButtonUI
{
	private ArrowIcon icon;
	private boolean armed;
	private Dimension arrowSize;
	private Color arrowColor;

	private Color backgroundColor;
	/**
	 * Source-over composite whose alpha is the transparency argument; it is not reset before the
	 * icon is painted.
	 */
	private java.awt.AlphaComposite alphaComposite = null;

	@SuppressWarnings("boxing")
	public ArrowButtonUI(boolean descending, Dimension arrowSize, Color arrowColor,
		Color bgColor, float transparency)
	{
		super();
		armed = true;

		this.arrowSize = arrowSize;
		this.arrowColor = arrowColor;
		this.backgroundColor = bgColor;
		icon = new ArrowIcon(ArrowIcon.DIRECTION_DOWN, arrowSize, arrowColor);
		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency);
	}

	@Override
	public void installUI(JComponent c)
	{
		super.installUI(c);
		// Non-opaque, so the parent shows around the rounded rollover fill.
		c.setOpaque(false);
	}

	/* (non-Javadoc)
	 * @see javax.swing.plaf.basic.BasicButtonUI#getMinimumSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getMinimumSize(JComponent c)
	{
		// Preferred size, maximum size and the paint area all reuse this value.
		return new Dimension(16, 16);
	}
	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#getPreferredSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		return getMinimumSize(c);
	}
	/* (non-Javadoc)
	 * @see javax.swing.plaf.ComponentUI#getMaximumSize(javax.swing.JComponent)
	 */
	@Override
	public Dimension getMaximumSize(JComponent c)
	{
		return getMinimumSize(c);
	}
	@Override
	public void paint(Graphics g, JComponent c)
	{
		JButton button = (JButton) c;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		Dimension size = getMinimumSize(c);
		// Rollover is only reported when rollover is enabled on the button, as the combo box UI's
		// arrow button does.
		if (button.getModel().isRollover())
		{
			g2.setColor(arrowColor);
			g2.setComposite(alphaComposite);

			// Fill in the icon button's background.
			g2.fillRoundRect(0, 0, size.width, size.height - 1, 6, 6);
			icon.setColor(backgroundColor);
		} else
		{
			icon.setColor(arrowColor);
		}

		// Centres on the real button size; for example, a 16 by 16 button with an icon reporting
		// 12 by 8 gives x = 2, y = 4.
		int x = (button.getWidth() / 2) - (icon.getIconWidth() / 2);
		int y = (button.getHeight() / 2) - (icon.getIconHeight() / 2);
		icon.paintIcon(c, g2, x, y);
	}

	@Override
	protected void paintIcon(Graphics g, JComponent c, Rectangle paintRect)
	{
		icon.paintIcon(c, g, paintRect.x, paintRect.y);
	}
}
