/*
 * Presents one row slice of another table model. The fixed slice maps its row indices one to one
 * onto the model's first rows, and the other slice shifts every index by fixedRows. Reads, writes
 * and editability all go through toModelRow, while column data passes straight through. Any event
 * from the underlying model is fired again to this model's own listeners.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * One part of a table's model, for a table whose first rows stay fixed above the others: the
 * fixed part holds the first fixedRows rows, the other part the rows after them. Both read and
 * write through to the table's model as it was when the part was made, and follow its changes.
 */
public class MultiTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final TableModel model;
	private final boolean fixed;
	private final int fixedRows;

	public MultiTableModel(JTable table, boolean fixed, int fixedRows) {
		this.model = table.getModel();
		this.fixed = fixed;
		this.fixedRows = fixedRows;
		// Row events are not translated into this slice's indices: every change is fired again as
		// a full data change, and a HEADER_ROW event as a structure change, because the columns
		// changed.
		model.addTableModelListener(e -> {
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
				fireTableStructureChanged();
			} else {
				fireTableDataChanged();
			}
		});
	}

	private int toModelRow(int row) {
		// Example: with fixedRows 2, row 0 of the non-fixed slice reads model row 2.
		return fixed ? row : row + fixedRows;
	}

	@Override
	public int getRowCount() {
		int all = model.getRowCount();
		// With 5 model rows and fixedRows 2, the fixed slice has 2 rows and the other has 3. With
		// only 1 model row, the fixed slice has 1 and the other clamps to 0 instead of going
		// negative.
		return fixed ? Math.min(fixedRows, all) : Math.max(0, all - fixedRows);
	}

	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return model.getValueAt(toModelRow(row), column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(toModelRow(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, toModelRow(row), column);
	}
}
