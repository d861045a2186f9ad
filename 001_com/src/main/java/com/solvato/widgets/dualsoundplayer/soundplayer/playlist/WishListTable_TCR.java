/*
 * Renders cells of the playlist's wish table, aligning text by model column and colouring each row
 * by its state. A row marked as the drop target via setDropRow gets the look-and-feel
 * drag-and-drop background. Otherwise selected rows get a fixed highlight colour plus a matte
 * border, and other rows alternate between two colours.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * <p>
 * Die Zellen-Renderer der Wunschtabelle der PlayList
 * </p>
 */
public class WishListTable_TCR extends UMDefaultTableCellRenderer {

	private static final Color EVEN_ROW_COLOR = new Color(0xD9DFE6);
	private static final Color ODD_ROW_COLOR = new Color(0xD0D8E2);
	private static final Color SELECTED_ROW_COLOR = new Color(0x8BA8CA);

	private PlayList playList;

	/**
	 * -1 matches no row index, so no drop highlight appears until setDropRow gives a real row.
	 */
	private int dropRow = -1;
	
	private Border selectedBorder = BorderFactory.createMatteBorder(1,1,1,1, UMUIManager.D);

	/**
	 * @param playList
	 */
	public WishListTable_TCR(PlayList playList) {
		super();
		this.playList = playList;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// hasFocus is passed as false so the superclass renders every cell as unfocused;
		// background and alignment are then overridden below.
		super.getTableCellRendererComponent(table, value, isSelected, false, row,
				column);

		// Alignment keys on the model column, so it follows the data after the user reorders
		// columns: model columns 0 and 6 are centred, column 5 is right-aligned, and the rest are
		// left-aligned.
		int modelColumn = table.convertColumnIndexToModel(column);

		if (modelColumn == 0
				|| modelColumn == 6) {
			this.setHorizontalAlignment(SwingConstants.CENTER);
		} else if (modelColumn == 5) {
			this.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			this.setHorizontalAlignment(SwingConstants.LEFT);
		}

		// The drop check comes first, so a selected row under a drag shows the drop colour rather
		// than the selection colour.
		if (dropRow == row) {
			this.setBackground(UIManager.getColor("Table.dndBackground"));
		} else if (isSelected) {
			this.setBackground(SELECTED_ROW_COLOR);
			this.setBorder(selectedBorder);
		} else {
			// Striping uses the view row, so rows 0, 2 and 4 get the even colour whatever the sort
			// order.
			if (row % 2 == 0) {
				this.setBackground(EVEN_ROW_COLOR);
			} else {
				this.setBackground(ODD_ROW_COLOR);
			}
		}

		return this;

	}

	/**
	 * @param dropRow
	 *            the dropRow to set
	 */
	public void setDropRow(int dropRow) {
		this.dropRow = dropRow;
	}

	/**
	 * @return the dropRow
	 */
	public int getDropRow() {
		return dropRow;
	}

}
