package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * One panel renders every cell, so each call has to reset the rating, background and border.
 */
public class TableRatingPanel_TCR extends UMDefaultTableCellRenderer implements TableCellRenderer
{
	private TableRatingPanel ratingPanel;
	/**
	 * -1 means no row is highlighted.
	 */
	protected int highlightedRow = -1;

	/**
	 * Constructor 
	 */
	public TableRatingPanel_TCR()
	{
		super();
		ratingPanel = new TableRatingPanel(false);
	}

	/**
	 * @return The rating currently shown by the renderer
	 */
	public int getRating()
	{
		return ratingPanel.getRating();
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		setHorizontalAlignment(CENTER);

		if(value == null)
		{
			// A null value shows zero stars; colors and border are set below.
			ratingPanel.setRating(0);
		}

		if(!(value instanceof Integer))
		{
			// A non-Integer value shows zero stars.
			ratingPanel.setRating(0);
		}
		else
		{
			ratingPanel.setRating(((Integer) value).intValue());
		}

		if(!isSelected)
		{
			ratingPanel.setBorder(null);

			// Alternating backgrounds for even and odd rows.
			if((row % 2) == 0)
			{
				ratingPanel.setBackground(UMUIManager.ROW_BACKGROUND_EVEN);
			}
			else
			{
				ratingPanel.setBackground(UMUIManager.ROW_BACKGROUND_ODD);
			}
			ratingPanel.setForeground(table.getForeground());
		}
		else
		{
			ratingPanel.setBackground(table.getSelectionBackground());
			ratingPanel.setBorder(
				BorderFactory.createMatteBorder(1, 1, 1, 1, UMUIManager.SELECTION_BORDER_COLOR));
		}

		ratingPanel.getBorder();
		/*
		 * Has the row been clicked on?
		 */
		if(highlightedRow == row)
		{
			// This border replaces the one chosen above, for selected and unselected rows alike.
			ratingPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UMUIManager.ROW_HIGHLIGHT_COLOR));
		}
		else
		{
			ratingPanel.setBorder(null);
		}

		// Keeps the stars vertically centered in the table's current row height.
		ratingPanel.setRowHeight(table.getRowHeight());
		return ratingPanel;
	}

	/**
	 * Sets the row that gets a highlight border
	 * @param row
	 */
	public void setHighlightedRow(int row)
	{
		highlightedRow = row;
	}

	/**
	 * @return The row that gets a highlight border
	 */
	public int getHighlightedRow()
	{
		return highlightedRow;
	}
}
