/*
 * Stand-in for com.bley.javax.swing.JTable_HC (the maker's private helper library, served by no
 * registry).
 */
package com.bley.javax.swing;

import javax.swing.table.TableColumn;

public class JTable_HC {

	private JTable_HC() {
	}

	public static void setTableColumnWidth(TableColumn column, int minWidth, int maxWidth, int preferredWidth) {
		if (column == null) {
			return;
		}
		column.setMinWidth(minWidth);
		column.setMaxWidth(maxWidth);
		column.setPreferredWidth(preferredWidth);
	}
}
