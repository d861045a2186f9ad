/*
 * Wraps another header renderer. The delegate builds each cell, and when the result is a JLabel
 * this class sets its alignment and a sort arrow. Both come from the owning PlaylistTableModel's
 * sortColumn and ascending fields.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * TableCellRenderer, die den Tabellenkopf der sortierten Spalte mit einer Richtung <br>
 * innerhalb des Headers darstellt.
 */
final class SortHeaderRenderer implements TableCellRenderer {
    
    /**
     * Das Tabellenmodell, dessen Sortierzustand angezeigt wird.
     */
    final PlaylistTableModel owner;
    
    /**
     * The header's previous default renderer; installHeader restores it when the model moves to
     * another header.
     */
    TableCellRenderer delegate;

    public SortHeaderRenderer( PlaylistTableModel owner, TableCellRenderer delegate ){
        this.owner = owner;
        this.delegate = delegate;
    }

    public final Component getTableCellRendererComponent(
            JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column ){
        Component c = delegate.getTableCellRendererComponent(
            table, value, isSelected, hasFocus, row, column );
          if (c instanceof JLabel){
            JLabel l = (JLabel) c;
            // Converts to the model index because users can drag columns around; BPM (3) and
            // length (4) are centered, the rest left-aligned.
            int i = table.convertColumnIndexToModel(column);
            l.setHorizontalAlignment(i!=3&&i!=4?SwingConstants.LEFT:SwingConstants.CENTER);
            // The icon is set or cleared on every call because the delegate may reuse one label
            // for all header cells; column 0 never gets an arrow.
            l.setIcon(owner.sortColumn==i&&owner.sortColumn!=0?
                    new SortArrowIcon(owner.ascending, l.getFont().getSize()) : null);
          }
          return c;
    }
}
