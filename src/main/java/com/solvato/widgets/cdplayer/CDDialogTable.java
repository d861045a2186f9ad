/*
 * Shows a disc's tracks in a multi-select table whose data and sort state live in a
 * CDDialogTable_TM built for the owning dialog. The constructor sets width arguments on the first
 * and third columns, points the model at this table's header and wraps that header's renderer in
 * the model's HeaderRenderer. Header clicks go through HeaderSortMouseListener, which records the
 * clicked column in the model, chooses the sort key, flips the direction, then re-sorts.
 * getSelectedTracks turns the current row selection into track objects for the dialog.
 */
package com.solvato.widgets.cdplayer;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.JTable_HC;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.widgets.filearchive.UMCDTrack;

import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CDDialogTable extends MyUMJTable {

    CDDialogTable_TM model;
    JTableHeader header;
    private CDDialog cdDialog;

    /**
     * Constructor.
     */
    public CDDialogTable(CDDialog cddialog) {
        cdDialog = cddialog;

        // Set Model
        model = new CDDialogTable_TM(cdDialog, null);
        setModel(model);


        // set Selection Mode
        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);



        // set Column Widths
        UMSwingFactory_HC.getInstance();

        String playlistColumn_0 = getColumnName(0);
        String playlistColumn_1 = getColumnName(1);
        String playlistColumn_2 = getColumnName(2);

        TableColumn tcolumn = getColumn(playlistColumn_0);

        getColumn(playlistColumn_1);

        TableColumn column = getColumn(playlistColumn_2);

        // Only the first and third columns get explicit width arguments; the second column keeps
        // its default sizing.
        JTable_HC.setTableColumnWidth(tcolumn, 25, 50, 25);
        JTable_HC.setTableColumnWidth(column, 50, 70, 50);




        // Header
        header = this.getTableHeader();
        header.setReorderingAllowed(true);

        header.addMouseListener(new HeaderSortMouseListener(this));

        // Header-Renderer des Models auf den neuen Header umsetzen
        TableCellRenderer defaultRenderer;
        // If the model still holds an earlier header wrapped in a HeaderRenderer, that header gets
        // its original renderer back first. The model then adopts this table's header and wraps
        // its renderer, so wrappers never nest and only the current header is wrapped.
        if (model.tableHeader != null
                && (defaultRenderer = model.tableHeader.getDefaultRenderer()) instanceof CDDialogTable_TM.HeaderRenderer) {
            model.tableHeader.setDefaultRenderer(((CDDialogTable_TM.HeaderRenderer) defaultRenderer).delegate);
        }
        model.tableHeader = header;
        if (model.tableHeader != null) {
            model.tableHeader.setDefaultRenderer(model.new HeaderRenderer(model.tableHeader.getDefaultRenderer()));
        }

        // Ignore Enter-Key
        ComponentKeyEventHelper.ignoreKeyEvent(this, KeyEvent.VK_ENTER);

    }

    /**
     * Return the selected tracks
     */
    public final UMCDTrack[] getSelectedTracks() {
        // Selected row indexes go straight to the model's getTrack, and order comes from the
        // model's own sortTracks; an empty selection gives an empty array.
        int[] rows = getSelectedRows();

        UMCDTrack[] tracks = new UMCDTrack[rows.length];
        for (int i = 0; i < rows.length; i++) {
            UMCDTrack cdt = model.getTrack(rows[i]);
            tracks[i] = cdt;
        }
        return tracks;
    }

    /**
     * Turns a click on a header column into a sort by that column, using the column captured when
     * the mouse was pressed.
     */
    static class HeaderSortMouseListener extends MouseAdapter {

        private TableColumn pressedColumn;
        private CDDialogTable table;

        HeaderSortMouseListener(CDDialogTable table) {
            this.table = table;
        }

        @Override
        public void mousePressed(MouseEvent evt) {
            super.mousePressed(evt);
            // The column is captured on press because the click event only arrives after release.
            // It stays null when the press hit no column, and then the click does nothing.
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
                    // The model index is used, so the stored column and the sort key stay correct
                    // after the user drags columns into a new order.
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
                    // All columns share one direction flag, and it flips on every click. For
                    // example, with orderASC true, a click on column 2 sorts by length with
                    // orderASC false, and a later click on column 0 sorts by position with it true
                    // again. Model indexes above 2 leave key and direction unchanged but still
                    // re-sort.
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
                        default:
                            break;
                    }
                    model.sortTracks();
                    model.fireTableDataChanged();
                }
            }
        }
    }
}
