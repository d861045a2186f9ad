/*
 * Draws a text string as a Swing icon, using the icon font that UMUIManager's singleton holds when
 * the icon is constructed. Painting and sizing both depend on that font; when it is null, painting
 * keeps the graphics context's current font and the icon reports a 0x0 size.
 */
package com.solvato.ui;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import javax.swing.Icon;

/**
 * Renders text-icons for (Icon-)Swing-Components.
 * 
 */
public final class FontIcon implements Icon {
	/** Registered icon-font for completely rendering icons. */
	private final Font font;
	/** The text to be rendered. */
	private final String text;

	public FontIcon(final String iconCode) {
		text = iconCode;
		// The font is read once here, so a later change to the manager's iconFont does not affect
		// icons that already exist.
		font = UMUIManager.getInstance().iconFont;
	}

	@Override
	public final void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
		final Graphics2D g2d = (Graphics2D) graphics.create();
		if (font != null)
			g2d.setFont(font);

		// drawString places the baseline at y, so the font ascent is added to make y the top edge
		// of the icon.
		g2d.drawString(text, x, y + g2d.getFontMetrics().getAscent());

		g2d.dispose();
	}

	@Override
	public final int getIconWidth() {
		if (font == null)
			return 0;

		// The string is measured with antialiased, fractional-metrics settings and no transform,
		// and the bounds are rounded out to whole pixels.
		return font.getStringBounds(text, new FontRenderContext(null, true, true)).getBounds().width;
	}

	@Override
	public final int getIconHeight() {
		if (font == null)
			return 0;

		return font.getStringBounds(text, new FontRenderContext(null, true, true)).getBounds().height;
	}
}
