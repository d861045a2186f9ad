/*
 * Table selection model that clears the fixed-rows table's selection before selecting rows here,
 * so the two tables do not both show a selection.
 */
package com.solvato.main.view.swingcomponents;

import javax.swing.JTable;

public class VariableRowsTableSelectionModel extends FixedRowsTableSelectionModel2 {

    public VariableRowsTableSelectionModel(JTable table, UMJTable.FixedRowsTable fixedTable) {
        super(table, fixedTable);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        fixedTable.clearSelection();
        super.setSelectionInterval(index0, index1);
    }
}
