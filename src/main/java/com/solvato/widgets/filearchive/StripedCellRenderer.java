/*
 * Renders Integer star ratings in a JTable by reconfiguring one reused RatingPanel for each cell.
 * Unselected even rows take the table background and odd rows a cream stripe, while selected cells
 * get the selection background and a gold border.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.ThemeManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class StripedCellRenderer implements TableCellRenderer {

    private RatingPanel ratingPanel;

    public StripedCellRenderer() {
        ratingPanel = new RatingPanel(false);
    }

    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // The cell value must be an Integer; any other type makes this cast throw
        // ClassCastException.
        Integer stars = (Integer) value;
        ratingPanel.setRating(stars);

        if (!isSelected) {

            // The panel is shared by all cells, so the gold border set for a selected cell must be
            // cleared here or it would carry over to unselected ones.
            ratingPanel.setBorder(null);

            if (row % 2 == 0) {
                // even rows use the table background
                ratingPanel.setBackground(table.getBackground());
            } else {
                // odd rows are striped
                ratingPanel.setBackground(ThemeManager.cream);
            }
            ratingPanel.setForeground(table.getForeground());
        } else {
            ratingPanel.setBackground(table.getSelectionBackground());
            ratingPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.goldBorder));
        }

        return ratingPanel;
    }
}
