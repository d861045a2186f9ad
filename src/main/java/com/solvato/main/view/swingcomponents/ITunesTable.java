/*
 * A UMJTable subclass that changes only how selected rows are coloured. prepareRenderer runs for
 * every cell Swing paints, so the colour covers the whole row.
 */
package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table in the style of the iTunes list: while it doesn't have the focus, selected rows keep a
 * quieter selection colour (MAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR).
 */
public class ITunesTable extends UMJTable {

	private static final long serialVersionUID = 1L;

	private Color MAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR = new Color(0xd4d4d4);

	public ITunesTable() {
		super();
	}

	public ITunesTable(TableModel tableModel) {
		super(tableModel);
	}

	/**
	 * Repaints so the new colour shows at once; null turns the unfocused colour off.
	 */
	public void setMAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR(Color color) {
		this.MAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR = color;
		repaint();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		// Applied after super.prepareRenderer has set the normal colours, so it overrides them
		// only for selected rows while the table lacks the focus.
		if (c != null && !hasFocus() && isRowSelected(row) && MAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR != null) {
			c.setBackground(MAC_UNFOCUSED_SELECTED_CELL_BACKGROUND_COLOR);
		}
		return c;
	}
}
