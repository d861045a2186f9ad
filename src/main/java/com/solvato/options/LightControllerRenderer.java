/*
 * Reuses the default list cell rendering for text and colors and adds the controller's icon on
 * top.
 */
package com.solvato.options;

import com.solvato.lighting.LightController;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each light controller of the combo box by its logo and name.
 */
public class LightControllerRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Non-controller values keep what the default renderer set, so a reused cell never carries
		// a previous controller's icon.
		if (value instanceof LightController) {
			setIcon(((LightController) value).getImageIcon());
		}
		return this;
	}
}
