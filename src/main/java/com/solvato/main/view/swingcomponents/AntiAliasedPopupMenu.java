/*
 * Popup menu that adds the theme's rendering hints to its graphics before painting, whenever the
 * antialiasing preference is set.
 */
package com.solvato.main.view.swingcomponents;

import com.solvato.main.view.ThemeManager;
import com.solvato.preferences.AppPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPopupMenu;

/**
 * Popup Menu
 */
public class AntiAliasedPopupMenu extends JPopupMenu {

	public AntiAliasedPopupMenu() {}

	protected void paintComponent(Graphics g) {

		final Graphics2D g2 = (Graphics2D) g;
		if (AppPreferences.getInstance().isAntialiasing()) {

			// addRenderingHints merges, so hints already on g stay unless a theme hint uses the
			// same key.
			g2.addRenderingHints(ThemeManager.getInstance().renderingHints);

		}

		super.paintComponent(g2);

	}

}
