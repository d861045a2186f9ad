/*
 * Builds a table over its own new MidiMapTable_TM model; the constructor then sets single
 * selection, sorting, column control and live search on it.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;

/**
 * Single-selection table, sortable and initially sorted ascending by column 0, with live search.
 */
public class MidiMapTable extends MyUMJTable {
	private MidiMapTable_TM model;
	private Logger logger = Logger.getLogger(getClass().getName());

	public MidiMapTable() {
		MidiMapTable table = this;
		table.model = new MidiMapTable_TM();
		// The model is set first, so the sort and column calls below work on its columns.
		table.setModel(table.model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSortable(true);
        table.setSortOrder(0, SortOrder.ASCENDING);
        table.setColumnControlVisible(true);
		UMSwingFactory_HC.getInstance();
		table.getColumn(table.getColumnName(0));
        table.getColumn(table.getColumnName(2));
		table.setUseLiveSearch(true);
	}
}
