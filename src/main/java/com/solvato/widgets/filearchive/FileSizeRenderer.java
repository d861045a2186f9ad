/*
 * Lets the shared renderer set up the colours and text first, then replaces the text only for byte
 * counts.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

import org.apache.commons.io.FileUtils;

/**
 * Shows Long cell values, a size in bytes, in a readable unit such as "12 MB". Any other value
 * keeps the text the superclass set.
 */
public class FileSizeRenderer extends UMDefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// Commons IO rounds down to whole units, so 1,572,864 bytes shows as "1 MB".
		if (value instanceof Long) {
			setText(FileUtils.byteCountToDisplaySize((Long) value));
		}
		return c;
	}
}
