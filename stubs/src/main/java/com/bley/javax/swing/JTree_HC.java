/*
 * Stand-in for com.bley.javax.swing.JTree_HC (the maker's private helper library, served by no
 * registry): keeps which rows of a tree are expanded, as a comma separated list of row numbers.
 */
package com.bley.javax.swing;

import javax.swing.JTree;

public class JTree_HC {

	private JTree_HC() {
	}

	public static String getExpansionState(JTree tree) {
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (tree.isExpanded(row)) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(row);
			}
		}
		return sb.toString();
	}

	/** Expands the rows in the order given; unreadable or missing rows are skipped. */
	public static void restoreExpanstionState(JTree tree, String state) {
		if (state == null || state.trim().isEmpty()) {
			return;
		}
		for (String token : state.split(",")) {
			try {
				int row = Integer.parseInt(token.trim());
				if (row < tree.getRowCount()) {
					tree.expandRow(row);
				}
			} catch (NumberFormatException e) {
				// skipped
			}
		}
	}
}
