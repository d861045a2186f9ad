/*
 * A selection model for the fixed rows that clears the main table's selection before each new
 * interval, so a selection made here never shows alongside one in the main table.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

/**
 * Selection of the fixed rows of a table with fixed rows: selecting there clears the selection
 * of the other rows, so one selection shows across both tables.
 */
public class FixedRowsTableSelectionModel2 extends DefaultListSelectionModel {

	private static final long serialVersionUID = 1L;

	protected final JTable table;
	protected final UMJTable.FixedRowsTable fixedTable;

	public FixedRowsTableSelectionModel2(JTable table, UMJTable.FixedRowsTable fixedTable) {
		this.table = table;
		this.fixedTable = fixedTable;
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
		// Cleared first, so listeners on the main table see it empty before this model changes.
		table.clearSelection();
		super.setSelectionInterval(index0, index1);
	}
}
