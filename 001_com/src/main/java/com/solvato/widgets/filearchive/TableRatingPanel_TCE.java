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

/**
 * A single rating panel is shared by every cell this editor edits.
 */
public class TableRatingPanel_TCE extends AbstractCellEditor
implements TableCellEditor
{
	protected int minClickCount = 2;
	private TableRatingPanel ratingPanel;

	/**
	 * Constructor
	 */
	public TableRatingPanel_TCE()
	{
		/*
		 * Construct the rating panel that accepts hand user ratings
		 */
		ratingPanel = new TableRatingPanel(true);
		ratingPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UMUIManager.SELECTION_BORDER_COLOR));
		ratingPanel.setBackground(Color.white);
	}

	/**
	 * Returns the Swing component
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The value must be a non-null Integer; otherwise the cast or unboxing throws.
		ratingPanel.setRating(((Integer) value).intValue());
		return ratingPanel;
	}

	/**
	 * Returns the edited value
	 */
	public Object getCellEditorValue()
	{
		return Integer.valueOf(ratingPanel.getRating());
	}

	/**
	 * Checks whether a cell is editable that the user just selected
	 */
	public boolean isCellEditable(EventObject anEvent)
	{
		if(anEvent instanceof MouseEvent)
		{
			MouseEvent mouseEvent = (MouseEvent) anEvent;
			// Mouse editing starts only on a double click; other triggers always start editing.
			return mouseEvent.getClickCount() >= minClickCount;
		}
		return true;
	}

	/**
	 * The user shall select this cell
	 */
	public boolean shouldSelectCell(EventObject anEvent)
	{
		/*
		 * The user should be able to edit the reputation value now
		 */
		ratingPanel.setEditable(true);
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing()
	{
		/*
		 * The user does not want to edit ratings anymore
		 */
		ratingPanel.setEditable(false);

		// Editing is never refused; the current rating is always accepted.
		fireEditingStopped();
		return true;
	}

	/**
	 * @see javax.swing.CellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing()
	{
		ratingPanel.setEditable(false);
		fireEditingCanceled();
	}
}
