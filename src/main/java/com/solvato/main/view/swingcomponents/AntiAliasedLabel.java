/*
 * Label that adds the theme's shared rendering hints before normal label painting, whenever the
 * antialiasing preference is on.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * 
 * Label with anti-aliased text
 * 
 */
public class AntiAliasedLabel extends JLabel {

	public AntiAliasedLabel() {}

	/**
	 * @param image Icon
	 */
	public AntiAliasedLabel(Icon image) {

		super(image);

	}

	/**
	 * @param text
	 */
	public AntiAliasedLabel(String text) {

		super(text);

	}


	protected void paintComponent(Graphics g) {

		final Graphics2D g2 = (Graphics2D) g;
		if (AppPreferences.getInstance().isAntialiasing()) {

			g2.addRenderingHints(ThemeManager.getInstance().renderingHints);

		}

		// The preference is read on every paint, so toggling it shows on the next repaint without
		// rebuilding the label.
		super.paintComponent(g2);

	}

}
