package com.solvato.widgets.filearchive;

import com.solvato.main.view.ThemeManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell rating editor.
 */
public final class StarRatingCellEditor extends AbstractCellEditor implements TableCellEditor {
  /** Number of clicks to start editing. */
  protected int clickCount = 2;
  private RatingPanel editor;

  public StarRatingCellEditor() {
    editor = new RatingPanel(true);
    editor.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, ThemeManager.goldBorder));
    editor.setBackground(Color.white);
  }

  /**
   * Return TableCellEditor component for a specific table cell.
   * @param table event source.
   * @param value value of a cell at row, column.
   * @param isSelected is cell selected.
   * @param row selected row index.
   * @param column selected column index.
   */
  public final Component getTableCellEditorComponent(JTable table, Object value,
    boolean isSelected, int row, int column) {
    // value must be an Integer rating; any other type throws ClassCastException.
    editor.setRating(((Integer)value).intValue());
    return editor;
  }

  /**
	 * Return cell value.
	 */
	public final Object getCellEditorValue() {
		return editor.getRating();
	}

  /**
	 * Return true if cell is editable.
	 */
	public final boolean isCellEditable(EventObject object) {
    if (object instanceof MouseEvent) {
			// Mouse events need at least clickCount clicks, 2 by default. Non-mouse starts such as
			// keyboard editing are always allowed.
			if (((MouseEvent)object).getClickCount() >= clickCount) {
				return true;
      }
			return false;
		}
		return true;
	}

	public final boolean shouldSelectCell(EventObject object) {
		// The panel becomes editable only once the cell is selected. It is switched off again on
		// stop and on cancel.
		editor.setEditable(true);
		return true;
	}

	public final boolean stopCellEditing() {
		editor.setEditable(false);
		fireEditingStopped();
		return true;
	}

	public final void cancelCellEditing() {
		editor.setEditable(false);
		fireEditingCanceled();
	}
}
