package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.AntialiasedTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Renders playlist cells: centred columns, bold playing row, drop-row highlight, selection border
 * and row striping.
 */
public final class PlayListCellRenderer extends AntialiasedTableCellRenderer {

//**********************************************************************************************************************
	// ATTRIBUTES
	//****************

	private int dropRow = -1;
	private Border border = BorderFactory.createMatteBorder(1,1,1,1, ThemeManager.goldBorder);

	static {
		new Color(202,211,221);
	}
	
//**********************************************************************************************************************
	// CONSTRUCTOR
	//*************	

	public PlayListCellRenderer(Playlist model) {
	}

//**********************************************************************************************************************
	// METHODS
	//*********

	/**
	 * Renders the cell with alignment, bold playing row and row-striping
	 */
	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// hasFocus is passed as false, so the focus border from the superclass is never drawn.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);

		// Adapt alignment in dependence of column:
		int modelColumn = table.convertColumnIndexToModel(column);
		// Uses model indices so alignment follows the columns when the header is reordered.
		setHorizontalAlignment(modelColumn == 0 || modelColumn == 3 || modelColumn == 4
				? CENTER
				: LEFT
		);
		// Assumes the table is a PlayListTable; the playing index is looked up once per painted
		// cell.
		int playingRow = ((PlayListTable) table).getPlayingIndex();
		setFont(table.getFont().deriveFont(row == playingRow ? Font.BOLD : Font.PLAIN));
		
		// The drop highlight takes precedence over the selection colours.
		if (dropRow == row) {
			setBackground(UIManager.getColor("Table.dndBackground"));
		}
		else
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setBorder(border);
		}
		
		else {
			// Even rows use the table background, odd rows cream.
			setBackground(row%2 == 0 ? table.getBackground() : ThemeManager.cream);
		}
		
		return this;
	}

	
	/**
	 * Sets the row where a drop is going to happen.
	 * This information is used for highlighting an area on a certain row,
	 * if the user moves a file over a row (for DnD).
	 */
	public final void setDropRow(int row) {
		dropRow = row;
	}
	
	/**
	 * Get the current drop row
	 */
	public final int getDropRow() {
		return dropRow;
	}
	
}
