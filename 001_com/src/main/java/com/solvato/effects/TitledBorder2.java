/*
 * Border that surrounds content with 10 pixels of empty space and a lowered etched line. It paints
 * a title strip filled in the shadow colour, with the title in the highlight colour, using the
 * rendering hints and title font from UMUIManager.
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

public class TitledBorder2 extends CompoundBorder {
	private String title;
	private Color titleColor;
	private int titleHeight;
	{
		titleHeight = 20;
	}

	public TitledBorder2(String title) {
		this.title = title;
		this.outsideBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.insideBorder = BorderFactory.createEtchedBorder(1,
				UMUIManager.highlightColor, UMUIManager.shadowColor);
		setTitleColor(UMUIManager.highlightColor);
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

	public void paintBorder(Component component, Graphics graphics, int x,
			int y, int width, int height) {
		super.paintBorder(component, graphics, x, y, width, height);
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setRenderingHints(UMUIManager.getInstance().renderingHints);
		g2d.setColor(UMUIManager.shadowColor);
		// The strip sits at the fixed 10,10 offset of the empty border and is titleHeight (20)
		// pixels tall.
		g2d.fillRect(10, 10, width - 21, this.titleHeight);
		Font font = UMUIManager.getInstance().titleFont;
		g2d.setFont(font);
		g2d.setColor(getTitleColor());
		Rectangle2D bounds = font.getStringBounds(getTitle(), g2d
				.getFontRenderContext());
		// Centres the text vertically in the strip. With a text height of 14, (20-14)/2+14 = 17,
		// and the baseline is drawn at 17+10-2 = 25.
		int strPosY = (int) (((titleHeight - bounds.getHeight()) / 2) + bounds
				.getHeight());
		g2d.drawString(getTitle(), 20, strPosY + 10 - 2);
	}
}
