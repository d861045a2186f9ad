package com.solvato.widgets.cdplayer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumn;

/**
 * Header click handler that marks the clicked column and toggles sorting by it.
 */
class CDDialogTable$1 extends MouseAdapter {

    private TableColumn pressedColumn;
    private CDDialogTable table;

    CDDialogTable$1(CDDialogTable table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent evt) {
        super.mousePressed(evt);
        // Captured on press because the header clears its dragged column on release, before
        // mouseClicked arrives.
        pressedColumn = table.header.getDraggedColumn();
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
        super.mouseClicked(evt);
        if (pressedColumn != null) {
            CDDialogTable_TM model = table.model;
            TableColumn column = pressedColumn;

            // angeklickte Spalte merken und Header neu zeichnen
            if (column != null) {
                // The model index is used, so the mapping still holds after columns were
                // reordered.
                model.clickedHeaderColumn = column.getModelIndex();
                model.fireTableDataChanged();
                if (model.tableHeader != null) {
                    model.tableHeader.repaint();
                }
            } else {
                model.clickedHeaderColumn = -1;
                model.fireTableDataChanged();
                if (model.tableHeader != null) {
                    model.tableHeader.repaint();
                }
            }

            // Sortierung umschalten
            if (column != null) {
                // Every click on a sort column flips the direction, also when switching from
                // another column, so a first click may sort descending.
                switch (column.getModelIndex()) {
                    case 0:
                        model.orderBy = model.orderByPosition;
                        model.orderASC = !model.orderASC;
                        break;
                    case 1:
                        model.orderBy = model.orderByTitle;
                        model.orderASC = !model.orderASC;
                        break;
                    case 2:
                        model.orderBy = model.orderByLength;
                        model.orderASC = !model.orderASC;
                        break;
                    // Other columns keep the current order, which sortTracks still reapplies.
                    default:
                        break;
                }
                model.sortTracks();
                model.fireTableDataChanged();
            }
        }
    }
}
