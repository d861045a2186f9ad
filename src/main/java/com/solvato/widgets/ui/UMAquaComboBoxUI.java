/*
 * Takes the preferred size from the VAqua combo box UI and adds two pixels to the height only, so
 * 120 x 22 becomes 120 x 24.
 */
package com.solvato.widgets.ui;

import java.awt.Dimension;

import javax.swing.JComponent;

import org.violetlib.aqua.AquaComboBoxUI;

/**
 * The macOS (VAqua) combo box UI, two pixels taller like the program's Windows combo boxes.
 */
public class UMAquaComboBoxUI extends AquaComboBoxUI {

	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension dim = super.getPreferredSize(c);
		dim.height += 2;
		return dim;
	}
}
