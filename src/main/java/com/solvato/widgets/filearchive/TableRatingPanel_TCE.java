/*
 * Table cell editor that shows one shared, editable TableRatingPanel. The incoming cell value is
 * loaded into the panel, and the panel's rating is read back as the edited value. The panel's
 * editable flag is on between shouldSelectCell and the stop or cancel of the edit.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public class TableRatingPanel_TCE extends AbstractCellEditor implements TableCellEditor {
	protected int clickCountToStart = 2;
	/**
	 * Created with true, so the panel gets its click-and-drag mouse listener; whether that
	 * listener acts depends on the editable flag toggled below.
	 */
	private TableRatingPanel ratingPanel = new TableRatingPanel(true);
	
	public TableRatingPanel_TCE() {
		this.ratingPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, UMUIManager.focusGold) );
        this.ratingPanel.setBackground(Color.white);
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int rowIndex, int vColIndex) {
		// setRating clamps to 0..5, so a stored 7 shows five stars and a -2 shows none.
		int rating = ((Integer)value).intValue();
		this.ratingPanel.setRating(rating);
		return this.ratingPanel;
	}

	@Override
	public Object getCellEditorValue() {
		return this.ratingPanel.getRating();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			// A mouse event starts editing only from a double click (clickCountToStart 2); a
			// non-mouse event starts it at once.
			return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart ? true: false;
		}
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		this.ratingPanel.editable=true;
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		this.ratingPanel.editable=false;
		fireEditingStopped();
		return true;
	}

	@Override
	public void cancelCellEditing() {
		this.ratingPanel.editable=false;
		fireEditingCanceled();
	}

} /// TableRatingPanel_TCE - custom TableRatingPanel editor attached to JTable ////
