/*
 * Wraps a table header's original renderer so that each header cell also gets column alignment,
 * and the model's sort column gets a SortArrowIcon pointing in the current direction. The look
 * comes from the delegate, and only JLabel results are changed.
 */
package com.solvato.widgets.filearchive;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

final class SortHeaderRenderer
    implements TableCellRenderer {
    /**
     * The wrapped renderer; FileArchiveTableModel.setTableHeader puts it back on the header when
     * the header changes.
     */
    TableCellRenderer delegate;
    
    
    //------------------------------------------------------------------------------------------
    public SortHeaderRenderer(FileArchiveTableModel outer, TableCellRenderer delegate) {
        super();
        this.outer = outer;
        this.delegate = delegate;
    }

    /**
     * Erzeugt das Element für die Spaltenbeschriftung <br>
     * hier wird auch der SortIcon angezeigt.
     *
     * @param table
     * @param value
     * @param selected
     * @param focused
     * @param row
     * @param column
     * @return
     */
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        Component comp = delegate.getTableCellRendererComponent(table, value, selected, focused, row, column);

        if (comp instanceof JLabel) {
            JLabel label = (JLabel) comp;
            // Converts the view index to the model index, so moved columns still get their own
            // alignment and arrow.
            column = table.convertColumnIndexToModel(column);

            // Numeric model columns 0 and 4 to 7 are centred; the text columns are left-aligned.
            switch (column) {
            case 0:
            case 4:
            case 5:
            case 7:
            case 6:
                label.setHorizontalTextPosition(SwingConstants.CENTER);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                break;
            default:
                label.setHorizontalTextPosition(SwingConstants.LEFT);
                label.setHorizontalAlignment(SwingConstants.LEFT);
            }
            // Every other column gets a null icon, which clears an arrow left on a reused label; a
            // new icon is built on each call with the label's font size.
            Icon icon = (outer.sortColumn == column) ? new SortArrowIcon(outer.ascending, label.getFont().getSize()) :
                        null;
            label.setIcon(icon);
        }
        return comp;
    }

    //------------------------------------------------------------------------------------------
    final FileArchiveTableModel outer;
}
