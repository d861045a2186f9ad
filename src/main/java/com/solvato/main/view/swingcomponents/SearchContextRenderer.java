/*
 * Renders list entries through the default renderer, giving it a SearchContext's name in place of
 * the object, and pads every cell.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a SearchContext in a list by its name.
 */
public class SearchContextRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Values that are not SearchContext instances, null among them, are passed on unchanged.
		Object shown = value instanceof SearchContext ? ((SearchContext) value).getName() : value;
		super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
		// Set after the super call because the default renderer resets the border on each call.
		// The padding is 2 pixels above and below and 6 at the sides.
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		return this;
	}
}
