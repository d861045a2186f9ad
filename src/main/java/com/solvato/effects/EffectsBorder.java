/*
 * Draws a padded, etched frame with a filled header strip that carries a title. The constructor
 * sets the compound border's outside border (10 pixels empty on every side) and inside border
 * (lowered etch) directly. paintBorder lets the compound border paint first, then fills the header
 * and draws the title over it.
 */
package com.solvato.effects;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public class EffectsBorder extends CompoundBorder {
	private String title;
	private Color titleColor;
	private int headerHeight = 20;

	public EffectsBorder(String title) {
		this.title = title;

		outsideBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		insideBorder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, UMUIManager.pureWhite, UMUIManager.accentSteel);

		setTitleColor(UMUIManager.pureWhite);
	}

	private String getTitle() {
		return title;
	}

	private Color getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		super.paintBorder(c, g, x, y, width, height);

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(UMUIManager.getInstance().renderingHints);

		g2d.setColor(UMUIManager.accentSteel);
		// The header starts at (10, 10), just inside the empty padding; for a width of 200 it is
		// 179 pixels wide and headerHeight tall.
		g2d.fillRect(10, 10, width - 21, headerHeight);

		Font f = UMUIManager.getInstance().boldFont11;
		g2d.setFont(f);
		g2d.setColor(getTitleColor());
		// The title is measured with the same font and render context used to draw it, so the
		// centring below matches the drawn text.
		Rectangle2D rect = f.getStringBounds(this.getTitle(), g2d.getFontRenderContext());
		// center the title vertically in the header
		int textYPos = (int) ((headerHeight - rect.getHeight()) / 2 + rect.getHeight());

		// x 20 is the 10-pixel padding plus a 10-pixel indent; +10 moves the baseline into the
		// header, which starts at y 10, and -2 raises it slightly. With a text height of 14: (20 -
		// 14) / 2 + 14 = 17, giving a baseline at 25.
		g2d.drawString(getTitle(), 20, textYPos + 10 - 2);
	}
}
