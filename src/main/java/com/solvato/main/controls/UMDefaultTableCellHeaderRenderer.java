/*
 * Renders every header cell with one reused label, centred by default, and copies font and colours
 * from the table's header on each call.
 */
package com.solvato.main.controls;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer of the track tables: a label with the header's font and colours and the look
 * and feel's header border. The tables subclass it to set the alignment of each column.
 */
public class UMDefaultTableCellHeaderRenderer extends DefaultTableCellRenderer {

	public UMDefaultTableCellHeaderRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JTableHeader header = table != null ? table.getTableHeader() : null;
		// Without a table or header, the colours and font of the previous call remain.
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setText(value == null ? "" : value.toString());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// The same component is returned for every cell, so isSelected, hasFocus, row and column
		// do not change it.
		return this;
	}
}
