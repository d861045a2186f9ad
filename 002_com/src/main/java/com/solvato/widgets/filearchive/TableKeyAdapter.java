package com.solvato.widgets.filearchive;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key handling for the file archive table. Any key that reaches the end of keyPressed is consumed,
 * so the table's default bindings do not also act on it.
 */
public final class TableKeyAdapter extends KeyAdapter {

    private FileArchiveTable table;

    public TableKeyAdapter(FileArchiveTable table) {
        this.table = table;
        this.table.getModel();
    }

    @Override
    public final void keyPressed(KeyEvent event) {

        // PREVENT ANY KEY ACTION IN EDIT MODE
        if (table.isEditing()) {
            // While a cell editor is active, every key is left to the editor and nothing below
            // runs.
            return; // let the editor do the work
        }
        // DELETE KEY
        if (event.getKeyCode() == KeyEvent.VK_DELETE) {
            table.playSelected();
        }
        // ENTER KEY META ACTIONS FOR RATING FIELD
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            if (table.isEditing()) {
                int column = table.getEditingColumn();
                int convStarsIndex = table.getColumnModel().getColumn(column).getModelIndex();
                // model column of the star rating
                if (convStarsIndex == 6) {
                    StarRatingCellEditor editor = (StarRatingCellEditor) table.getDefaultEditor(Integer.class);
                    editor.stopCellEditing();
                    event.consume();
                }
                return;
            } else {
                // Enter returns without being consumed, so the table's default Enter handling
                // still runs.
                return; // let the editor do the work
            }
        }

        // CHECK FOR KEY DOWN OR KEY UP
        if ((event.getKeyCode() == KeyEvent.VK_DOWN) || (event.getKeyCode() == KeyEvent.VK_UP)) {
            // deselect all but leave the lead cell selected
            // this should ensure the next key action starts from the lead selection
            table.clearSelection();
            // Returning here skips the final consume, so the table's own arrow handling still
            // moves the lead row after the selection is cleared.
            return;
        } // check if CONTROL + A was pressed
        // select all
        else if (event.isControlDown() && event.getKeyCode() == KeyEvent.VK_A) {
            table.selectAll();
        } // check if SHIFT + PAGE UP was pressed
        // select 5 upper rows
        else if (event.isShiftDown() && event.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            /* get the anchor sel index as the first sel cell
             * and the lead sel index as the last selected cell
             * then subtract 5 from its index to select the 5 upper rows
             */

            int anchor = table.getSelectionModel().getAnchorSelectionIndex();
            // For example, a lead of 3 gives -2, which is clamped to row 0 below.
            int leadIndex = table.getSelectionModel().getLeadSelectionIndex() - 5;

            // in case this index is less than zero
            if (leadIndex < 0) {
                leadIndex = 0;
            }

            table.getSelectionModel().setSelectionInterval(anchor, leadIndex);
            // The next Shift+Page step counts its 5 rows from this lead.
            table.getSelectionModel().setLeadSelectionIndex(leadIndex);

        } // check if SHIFT + PAGE DOWN was pressed
        // select 5 lower rows
        else if (event.isShiftDown() && event.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            int anchor = table.getSelectionModel().getAnchorSelectionIndex();
            int leadIndex = table.getSelectionModel().getLeadSelectionIndex() + 5;


            // in case this index is beyond the last row
            if (leadIndex >= table.getRowCount()) {
                // For example, with 10 rows and a lead of 7, the value 12 is clamped to row 9.
                leadIndex = table.getRowCount() - 1;
            }

            table.getSelectionModel().setSelectionInterval(anchor, leadIndex);
            table.getSelectionModel().setLeadSelectionIndex(leadIndex);

            table.setAutoscrolls(true);
        }
        event.consume();
    }
}
