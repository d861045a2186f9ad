/*
 * Three-column table model for MIDI mappings, with key, target and action headers read from
 * localized messages when the model is created.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class MidiMapTable_TM extends AbstractTableModel {
    public static final int COL_KEY=0;
    public static final int COL_TARGET=1;
    public static final int COL_ACTION=2;
    /**
     * The row count follows this map's size; while the map is null the table has no rows.
     */
    private HashMap<String,String> mappings;
    private String keyHeader=UMSwingFactory_HC.getInstance().createMessageNew("setup/midimap/table/message[@id='column_key']");
    private String targetHeader=UMSwingFactory_HC.getInstance().createMessageNew("setup/midimap/table/message[@id='column_target']");
    private String actionHeader=UMSwingFactory_HC.getInstance().createMessageNew("setup/midimap/table/message[@id='column_action']");
    
    public void fireTableDataChanged() {
        super.fireTableDataChanged();
    }
    
    public int getRowCount() {
        if (mappings!=null)
            return mappings.size();
        else
            return 0;
    }
    public int getColumnCount() {
        return 3;
    }
    public String getColumnName(
        int column)
    {
        switch (column) {
            case COL_KEY:
                return keyHeader;
            case COL_TARGET:
                return targetHeader;
            case COL_ACTION:
                return actionHeader;
        }
        return "";
    }
    /**
     * Every cell, including those of row -1, reads as an empty string.
     */
    public Object getValueAt(
        int row, int column)
    {
        if (row==-1)
            return "";
        return "";
    }
    
}
