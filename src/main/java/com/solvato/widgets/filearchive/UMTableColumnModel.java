/*
 * SwingX table column model whose getColumn sends every index to the parent class.
 */
package com.solvato.widgets.filearchive;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;

public class UMTableColumnModel extends DefaultTableColumnModelExt {

    public UMTableColumnModel(){
        super();
    }

   @Override
    public TableColumn getColumn(int columnIndex){
        // Indexes at or past the column count go to super as well, so the parent class handles
        // them.
        if(columnIndex >= this.getColumnCount()) return super.getColumn(columnIndex);

        return super.getColumn(columnIndex);
    }
}
