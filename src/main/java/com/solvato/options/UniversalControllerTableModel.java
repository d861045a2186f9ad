/*
 * Shows a UniversalKeyMap as a three-column table: each row is one key of the map, shown as its
 * looked-up function and the key itself. The description column stays empty.
 */
package com.solvato.options;

import com.solvato.midi.universalcontroller.UniversalKeyMap;

import javax.swing.table.AbstractTableModel;

/** 
 * table model for table, that shows available "universal controllers"
 * 
 *
 */
public final class UniversalControllerTableModel extends AbstractTableModel {
	/**
	 * Row count and cell contents are read from this map each time the table asks, so they follow
	 * its current keys.
	 */
	private UniversalKeyMap controller;
	
	/**
	 * default constructor
	 * @param keymap
	 */
	public UniversalControllerTableModel(UniversalKeyMap keymap) {
		super();
		this.controller = keymap;
	}
	
	/** {@inheritDoc AbstractTableModel#getColumnCount()} */
	public final int getColumnCount() {
		return 3;
	}

	/** {@inheritDoc AbstractTableModel#getRowCount()} */
	public final int getRowCount() {
		return this.controller.size();
	}

	/** {@inheritDoc AbstractTableModel#getValueAt(rowIndex,columnIndex)} */
	public final Object getValueAt(int rowIndex, int columnIndex) {
        switch(columnIndex) {
	        case 0:
		        // Row order follows the order of keys(); the key at the row is cast to String
		        // before the lookup.
		        return this.controller.lookup((String)this.controller.keys()[rowIndex]);
	        case 1:
		        return this.controller.keys()[rowIndex];
	        default:
		        return "";
        }
	}

	/** {@inheritDoc AbstractTableModel#getColumnClass(columnIndex)} */
	public final Class getColumnClass(int columnIndex) {
		// Every column reports String, so the table uses its default text renderer and editor for
		// all cells.
		return String.class;
	}

	/** {@inheritDoc AbstractTableModel#getColumnName(columnIndex)} */
	public final String getColumnName(int columnIndex) {
		switch(columnIndex) {
			case 0:
				return "FUNCTION";		
			case 1:
				return "MIDI EVENT";
			case 2:
				return "DESCRIPTION";
			default:
				return "";
		}
	}
		
	/** {@inheritDoc AbstractTableModel#isCellEditable(rowIndex,columnIndex)} */	
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only column 1, the key column, reports itself as editable.
		boolean editable;
		switch(columnIndex) {
			case 0: 
				editable = false;
				break;
			case 1: 
				editable = true;
				break;
			case 2:
			default:
				editable = false;
		}
		return editable;
	}
	
	/** {@inheritDoc AbstractTableModel#setValueAt(Object,rowIndex,columnIndex)} */	
	public final void setValueAt(Object value, int rowIndex, int columnIndex) {
	}
}
