/*
 * Paints toggle-style header buttons: installUI strips the standard button look, paint lays a
 * state-dependent background and a right-hand separator under the standard icon and text, and
 * paintText picks the label colour from the model state. The public static colours are read on
 * every paint, so changing them restyles all buttons at their next repaint.
 */
package com.solvato.widgets.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A button in the style of ITunesNavigationHeader: flat on the header's dark gradient, a lighter
 * gradient with a highlight line while it is selected or pressed, its text in SELECTED_TEXT_COLOR
 * then. The static colours are shared by every button with this UI.
 */
public class ITunesHeaderButtonUI extends BasicButtonUI {

	/** Text colour of a selected button. */
	public static Color SELECTED_TEXT_COLOR = Color.WHITE;

	/** Colour of the line along the top of a selected button. */
	public static Color highlightColor = new Color(0x5a5a5a);

	/** Name of the look the buttons follow ("dark" unless a skin sets another). */
	public static String appearance = "dark";

	/** Where the icon was painted last, for hit tests; null before the first paint. */
	protected Rectangle myIconRect;

	private static final Color TEXT_COLOR = new Color(0xbbbbbb);
	private static final Color SELECTED_TOP = new Color(0x4a4a4a);
	private static final Color SELECTED_BOTTOM = new Color(0x2a2a2a);
	private static final Color SEPARATOR = new Color(0x171717);

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		// Non-opaque with no content fill, so in the idle state the header's gradient behind shows
		// through.
		b.setOpaque(false);
		b.setContentAreaFilled(false);
		b.setBorderPainted(false);
		b.setFocusPainted(false);
		b.setRolloverEnabled(true);
		b.setForeground(TEXT_COLOR);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel model = b.getModel();
		// Works on a copy, so the gradient and colours set here don't carry into the Graphics that
		// super.paint then uses; the copy is disposed before that call.
		Graphics2D g2d = (Graphics2D) g.create();
		int w = c.getWidth();
		int h = c.getHeight();
		if (model.isSelected() || model.isPressed()) {
			g2d.setPaint(new GradientPaint(0, 0, SELECTED_TOP, 0, h, SELECTED_BOTTOM));
			g2d.fillRect(0, 0, w, h);
			g2d.setColor(highlightColor);
			g2d.drawLine(0, 0, w, 0);
		} else if (model.isRollover()) {
			// Only when neither selected nor pressed: white at alpha 20 of 255, a faint
			// lightening.
			g2d.setColor(new Color(255, 255, 255, 20));
			g2d.fillRect(0, 0, w, h);
		}
		g2d.setColor(SEPARATOR);
		g2d.drawLine(w - 1, 0, w - 1, h);
		g2d.dispose();
		super.paint(g, c);
	}

	@Override
	protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
		myIconRect = new Rectangle(iconRect);
		super.paintIcon(g, c, iconRect);
	}

	@Override
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();
		// Selected wins over the foreground, and a disabled button uses a darker TEXT_COLOR. A
		// pressed but unselected button keeps the normal colour.
		g2d.setColor(b.getModel().isSelected() ? SELECTED_TEXT_COLOR : b.isEnabled() ? b.getForeground() : TEXT_COLOR.darker());
		// textRect.y is the top of the text box; adding the ascent gives the baseline that
		// drawString needs.
		g2d.drawString(text, textRect.x, textRect.y + fm.getAscent());
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension d = super.getPreferredSize(c);
		// Adds 16 pixels of width and enforces a height of at least 25: 60 x 20 becomes 76 x 25,
		// and 60 x 30 becomes 76 x 30.
		return new Dimension(d.width + 16, Math.max(d.height, 25));
	}
}
