/*
 * Table cell renderer that lets DefaultTableCellRenderer fill in the label and then forces the
 * table's font. Before painting, it adds UMUIManager_AC's shared rendering hints whenever the
 * antialiasing flag is set.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The program's table cell renderer: the table's font and no focus border, painted with the
 * program's rendering hints while antialiasing is on ("um.antialiased").
 */
public class UMDefaultTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The focus flag is always passed as false, so even the focused cell gets no focus border
		// or focus colours.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		if (table != null) {
			// Without a table, the font stays as the default renderer left it.
			setFont(table.getFont());
		}
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// UIManager.getBoolean returns false for a missing key, so no hints are added unless the
		// flag has been set.
		if (UIManager.getBoolean("um.antialiased")) {
			((Graphics2D) g).addRenderingHints(UMUIManager_AC.renderingHints);
		}
		super.paintComponent(g);
	}
}
