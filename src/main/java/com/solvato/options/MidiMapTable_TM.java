/*
 * Table model for the MIDI mapping table with three columns, key, target and action, whose header
 * texts are localized messages looked up once in the constructor.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class MidiMapTable_TM extends AbstractTableModel {

	private HashMap<String, String> midiMapping;
	private String columnKey = null;
	private String columnTarget = null;
	private String columnAction = null;


	public MidiMapTable_TM() {
		columnKey = UMSwingFactory_HC.getInstance().createMessageNew("setup/midimap/table/message[@id='column_key']");
		columnTarget = UMSwingFactory_HC.getInstance().createMessageNew("setup/midimap/table/message[@id='column_target']");
		columnAction = UMSwingFactory_HC.getInstance().createMessageNew("setup/midimap/table/message[@id='column_action']");
	}

	@Override
	public void fireTableDataChanged() {
		super.fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		// The row count follows the size of midiMapping and is zero while that map is null.
		if (midiMapping != null) {
			return midiMapping.size();
		}
		else {
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		// Any column index other than 0, 1 or 2 gets an empty header.
		switch (column) {
			case 0:
				return columnKey;
			case 1:
				return columnTarget;
			case 2:
				return columnAction;
		}
		return "";
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (row == -1) {
			return "";
		}
		return "";
	}
}
