package com.solvato.widgets.filearchive;

import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntialiasedTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * File table cell renderer.
 * Draw cells based on column and cell type.
 */
public final class FileTableCellRenderer extends AntialiasedTableCellRenderer {
  private static final Color evenColor = new Color(202, 211, 221);
  private static final Color oddColor = new Color(222, 125, 30);

  public FileTableCellRenderer(FileArchiveTable table) {
    Logger.getLogger(getClass().getName());
  }

  /**
	 * Return Component to be rendered for a table cell.
   * @param table event source.
   * @param value value of a cell at row, column.
   * @param isSelected is cell selected.
   * @param hasFocus does cell have current focus.
   * @param row selected row index.
   * @param column selected column index.
   */
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    setFont(table.getFont());
		// Every cell of this table must hold a String, or this cast throws.
		setText((String)value);

	  // Alignment uses the model index, so it stays with its column after the user reorders
	  // columns. Model columns 0, 4, 5 and 7 are centered.
	  int modelColumn = table.convertColumnIndexToModel(column);
   	if (modelColumn == 0
      || modelColumn == 4
      || modelColumn == 5
      || modelColumn == 7)
	  {
		  setHorizontalAlignment(SwingConstants.CENTER);
    } else {
		  setHorizontalAlignment(SwingConstants.LEFT);
    }
    
		if (!isSelected) {
		  // Unselected rows alternate: even rows use the table background, odd rows cream.
		  // Selected cells keep the superclass colours and get a gold border.
		  setBorder(null);
      setBackground(row%2==0 ? table.getBackground() : ThemeManager.cream);
		  setForeground(table.getForeground());
		} else {
      setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.goldBorder));
		}

		return this;
	}
}
