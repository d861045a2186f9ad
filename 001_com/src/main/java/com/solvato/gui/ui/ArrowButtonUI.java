/*
 * Button delegate that draws one ArrowIcon centred in the button and sizes the button to 16x16. On
 * rollover it fills a rounded rectangle in the arrow colour with the given alpha and draws the
 * arrow in the background colour, swapping the two. Otherwise only the arrow is drawn, in the
 * arrow colour.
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

public class ArrowButtonUI extends BasicButtonUI {

	private ArrowIcon arrowIcon;
	private boolean descending;
	private Dimension arrowSize;
	private Color arrowColor;
	private Color backgroundColor;
	/**
	 * Set on the graphics only during rollover, where it also applies to the arrow drawn after the
	 * fill.
	 */
	private AlphaComposite alphaComposite = null;

	public ArrowButtonUI(boolean descending, Dimension arrowSize,
			Color arrowColor, Color bgColor, float alpha) {
		this.descending = descending;
		this.arrowSize = arrowSize;
		this.arrowColor = arrowColor;
		this.backgroundColor = bgColor;
		// ArrowIcon direction: 2 when descending, 0 otherwise
		arrowIcon = new ArrowIcon(descending ? 2 : 0, arrowSize, arrowColor);
		alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha);
	}

	public ArrowIcon getArrowIcon() {
		return arrowIcon;
	}

	public void installUI(JComponent component) {
		super.installUI(component);
		// Non-opaque, so outside rollover the parent shows through behind the arrow.
		component.setOpaque(false);
	}

	public Dimension getMinimumSize(JComponent component) {
		return new Dimension(16, 16);
	}

	public Dimension getPreferredSize(JComponent component) {
		return getMinimumSize(component);
	}

	public Dimension getMaximumSize(JComponent component) {
		return getMinimumSize(component);
	}

	public void paint(Graphics g, JComponent component) {
		JButton button = (JButton) component;
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Dimension size = this.getMinimumSize(component);
		if (button.getModel().isRollover()) {
			g2d.setColor(this.arrowColor);
			g2d.setComposite(alphaComposite);
			g2d.fillRoundRect(0, 0, size.width, size.height - 1, 6, 6);
			// The shared icon's colour is changed on every paint, so both branches must set it.
			arrowIcon.setColor(backgroundColor);
		} else {
			this.arrowIcon.setColor(this.arrowColor);
		}

		// Centres the icon in the real button size: a 16-pixel button with a 12-pixel icon gives x
		// = 8 - 6 = 2.
		int x = button.getWidth() / 2 - this.arrowIcon.getIconWidth() / 2;
		int y = button.getHeight() / 2 - this.arrowIcon.getIconHeight() / 2;
		this.arrowIcon.paintIcon(component, g2d, x, y);
	}

	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		arrowIcon.paintIcon(c, g, iconRect.x, iconRect.y);
	}
}
