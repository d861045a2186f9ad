/*
 * Rounded border with 12-pixel corners and a 2-pixel outline around a fully transparent fill,
 * drawn by a SwingX RectanglePainter over the whole component with zero outer insets.
 * setBorderColor replaces the outline color, which starts white.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Rounded border with a transparent fill and a settable border color
 */
public class UMBoxBorderColored extends UMBorder
{
	protected Container container;
	protected RectanglePainter rp;

	public UMBoxBorderColored(Container container) {
		this.container = container;
		this.rp = new RectanglePainter();
		this.rp.setBorderWidth(2f);
		this.rp.setRounded(true);
		this.rp.setRoundWidth(12);
		this.rp.setRoundHeight(12);
		this.rp.setInsets(this.getOuterInsets());
		this.rp.setFillPaint(new Color(255, 255, 255, 0));
		this.rp.setBorderPaint(Color.white);
	}

	public void setBorderColor(Color c) {
		this.rp.setBorderPaint(c);
	}

	@Override
	Insets getOuterInsets() {
		return new Insets(0, 0, 0, 0);
	}

	@Override
	Insets getInnerInsets() {
		// Negative insets let the content area extend 3 pixels past the top and bottom edges and 6
		// pixels past the left and right edges.
		return new Insets(-3, -6, -3, -6);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2d = (Graphics2D) g;
		this.rp.paint(g2d, c, width, height);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return this.getInnerInsets();
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		return super.getBorderInsets(c, insets);
	}
}
