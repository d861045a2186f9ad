/*
 * Sortable, live-searchable table for MIDI mappings; it creates and owns a MidiMapTable_TM.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.util.logging.Logger;

import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

public class MidiMapTable extends MyUMJTable {
    private MidiMapTable_TM tableModel;
    private Logger logger = Logger.getLogger(getClass().getName());
    public MidiMapTable() {
        initTable();
    }
    
    private void initTable() {
        tableModel=new MidiMapTable_TM();

        setModel(tableModel);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so only one row can be selected.
        setSelectionMode(0);
        setSortable(true);
        // Rows start sorted ascending by the key column.
        setSortOrder(0,SortOrder.ASCENDING);
        setColumnControlVisible(true);
        configureColumns();
        setUseLiveSearch(true);
    }
    
    protected void configureColumns() {
        UMSwingFactory_HC uiFactory=UMSwingFactory_HC.getInstance();
        TableColumn column;
        column=getColumn(getColumnName(MidiMapTable_TM.COL_KEY));
        column=getColumn(getColumnName(MidiMapTable_TM.COL_ACTION));        
    }
    
    /**
     * Fires a full data change on the model and repaints.
     */
    public void refreshData() {
        tableModel.fireTableDataChanged();
        repaint();
    }
    

    public MidiMapTable_TM getTableModel() {
        return tableModel;
    }
}
