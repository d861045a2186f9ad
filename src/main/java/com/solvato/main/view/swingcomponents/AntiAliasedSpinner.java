/*
 * Spinner whose painting first adds the theme's rendering hints when the antialiasing preference
 * is on; both the class and paintComponent are final.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JSpinner;

/**
 * 
 * Spinner with Support for Text-Antialiasing
 * 
 */
public final class AntiAliasedSpinner extends JSpinner {

	public AntiAliasedSpinner() {}

	/**
	 * @param g
	 *            Graphics
	 */
	protected final void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		// Checked on every paint, so a preference change shows on the next repaint.
		if (AppPreferences.getInstance().isAntialiasing()) {

			g2.addRenderingHints(ThemeManager.getInstance().renderingHints);

		}

		super.paintComponent(g2);

	}

}
