/*
 * Sortable, live-searchable table that shows the keyboard mapping model. It creates and owns its
 * own KeyMapTable_TM and exposes it for edits and refreshes.
 */
package com.solvato.options;

import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;

import java.util.logging.Logger;

import javax.swing.SortOrder;
import javax.swing.table.TableColumn;

public class KeyMapTable extends MyUMJTable {
    private KeyMapTable_TM tableModel;
    private Logger logger = Logger.getLogger(getClass().getName());
    public KeyMapTable() {
        initTable();
    }
    
    private void initTable() {
        tableModel=new KeyMapTable_TM();

        setModel(tableModel);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so every edit targets one row.
        setSelectionMode(0);
        setSortable(true);
        // Rows start sorted ascending by the controller column, so view and model indices differ
        // and callers must convert between them.
        setSortOrder(0,SortOrder.ASCENDING);
        setColumnControlVisible(true);
        configureColumns();
        setUseLiveSearch(true);
    }
    
    protected void configureColumns() {
        UMSwingFactory_HC uiFactory=UMSwingFactory_HC.getInstance();
        TableColumn column;
        column=getColumn(getColumnName(KeyMapTable_TM.COL_CONTROLLER));
        column=getColumn(getColumnName(KeyMapTable_TM.COL_KEYSTROKE));        
    }
    
    /**
     * Used after the model's mappings are replaced from outside, to redraw all rows.
     */
    public void refreshData() {
        tableModel.fireTableDataChanged();
        repaint();
    }
    
    public void updateUI() {
        super.updateUI();
    }

    public KeyMapTable_TM getTableModel() {
        return tableModel;
    }
}
