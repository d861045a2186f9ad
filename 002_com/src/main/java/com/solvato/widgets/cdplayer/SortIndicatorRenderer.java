/*
 * Draws each table header cell by asking the wrapped renderer for its component. When that
 * component is a JLabel, it adds a SortIcon on the model's current sort column, pointing by the
 * model's ascending flag and sized to the label's font.
 */
package com.solvato.widgets.cdplayer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer f&uuml;r die Sortierung.
 */
final class SortIndicatorRenderer implements TableCellRenderer
{
  /**
   * This is left non-final and package-visible so CdTrackTableModel.installHeaderRenderer can read
   * it back when unwrapping.
   */
  TableCellRenderer delegate;
  final CdTrackTableModel model;

  public SortIndicatorRenderer(final CdTrackTableModel model, final TableCellRenderer delegate)
  {
    this.model = model;
    this.delegate = delegate;
  }

  public final Component getTableCellRendererComponent(final JTable table, final Object value,
                                                       final boolean isSelected,
                                                       final boolean hasFocus, final int row, final int column)
  {
    Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (c instanceof JLabel)
    {
      JLabel L = (JLabel) c;
      L.setHorizontalTextPosition(SwingConstants.LEFT);
      // Header columns can be reordered, so the view index is mapped to the model index that
      // sortColumn holds.
      int modelColumn = table.convertColumnIndexToModel(column);
      // Setting null for the other columns matters because the delegate may return the same label
      // for every column, which would otherwise keep an old icon.
      L.setIcon(model.sortColumn == modelColumn ?
                new SortIcon(model.ascending, L.getFont().getSize()) : null);
    }
    return c;
  }
}
