/*
 * Shows a library's tracks in a sortable Swing table that allows multi-interval selection, backed
 * by a TrackTableModel built from the same Library. One LengthCellRenderer is installed per
 * column. It stripes unselected rows, highlights selected ones, and prints the length column's
 * millisecond value as minutes and seconds.
 */
package com.solvato.itunes.table;

import com.solvato.itunes.data.Library;
import com.solvato.main.view.swingcomponents.UMJTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TrackTable extends UMJTable {
	private Library data;
	public TrackTableModel tableModel;

	/**
	 * Constructor
	 * 
	 * @param data
	 *            an object containing the data
	 */
	public TrackTable(final Library data) {

		this.data = data;
		this.tableModel = new TrackTableModel(data);

		setModel(this.tableModel);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// set up columns
		setColumnControlVisible(true);
		this.setSortable(true);

		TableColumnModel cm = getColumnModel();
		cm.getColumn(TrackColumn.TITLE.index).setPreferredWidth(140);
		cm.getColumn(TrackColumn.LENGTH.index).setMinWidth(50);
		// Equal min and max widths fix the length column at 50 pixels.
		cm.getColumn(TrackColumn.LENGTH.index).setMaxWidth(50);


		int size = getColumnCount();
		TableColumn colEntry = null;
		for (int i = 0; i < size; i++) {
			colEntry = getColumn(this.getColumnName(i));
			colEntry.setCellRenderer(new LengthCellRenderer(i));
		}


	}

	@Override
	public AbstractTableModel getTableModel() {
		return this.tableModel;
	}


	/**
	 * Renders the cells; the length value is rendered as String in format x:yy
	 */
	final class LengthCellRenderer extends DefaultTableCellRenderer {
		private float fontSize = 10f;
		private int columnNum;
		private Color bgColor = new Color(237, 243, 254);
		private Color slColor = new Color(61, 128, 223);

		public LengthCellRenderer(int col) {
			columnNum = col;
			// Alignment is chosen by the index passed in at construction, not by
			// TrackColumn.LENGTH.
			if (col == 2) {
				setHorizontalAlignment(RIGHT);
			} else {
				setHorizontalAlignment(LEFT);
			}
			setFont(getFont().deriveFont(fontSize));
		}

		@Override
		public final Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// Converting to the model index keeps the LENGTH check correct after the user drags
			// columns into a new order.
			column = table.convertColumnIndexToModel(column);

			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(slColor);
			} else {
				setForeground(Color.BLACK);
				// Odd rows get the light blue background and even rows white, which gives
				// alternating stripes.
				if ((row % 2) == 1) {
					setBackground(bgColor);
				} else {
					setBackground(Color.WHITE);
				}
			}

			if (column == TrackColumn.LENGTH.index) {
				int ms = ((Integer) value).intValue();
				// Example: 125000 ms gives min 2, then 125000 % 60000 = 5000 and 5000 / 1000 = sec
				// 5, shown as "2:05". Leftover milliseconds are dropped.
				int min = ms / 60000;
				int sec = (ms % 60000) / 1000;
				if (sec < 10) {
					super.setText(min + ":0" + sec);
				} else {
					super.setText(min + ":" + sec);
				}
			} else {
				// Every other column's value is cast to String, so the model must return Strings
				// there.
				super.setText((String) value);
			}

			return this;
		}
	}

}
