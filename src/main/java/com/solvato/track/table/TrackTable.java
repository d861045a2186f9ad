/*
 * Swing table that shows a Library2's tracks through a TrackTableModel, with multiple-interval
 * selection. The constructor fixes column widths and gives every column its own TrackCellRenderer,
 * which stripes rows and formats the length column as minutes and seconds.
 */
package com.solvato.track.table;

import com.solvato.itunes2.Library2;
import com.solvato.main.view.swingcomponents.UMJTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table for Tracklists
 * 
 */
public class TrackTable extends UMJTable {


	private Library2 data;
	public TrackTableModel tableModel;


	public TrackTable(Library2 data) {

		this.data = data;

		// set Model
		tableModel = new TrackTableModel(data);
		this.setModel(tableModel);
		
		this.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );


		this.setColumnControlVisible(true);
		this.setSortable(true);

		TableColumnModel tcm = this.getColumnModel();
		tcm.getColumn(TrackColumn.TITLE.index).setPreferredWidth(140);

		// Equal minimum and maximum widths of 50 pin the length column to a fixed width.
		tcm.getColumn(TrackColumn.LENGTH.index).setMinWidth(50); 
		tcm.getColumn(TrackColumn.LENGTH.index).setMaxWidth(50); 

		// Custom Cellrender for each Column
		for (int i=0; i<this.getColumnCount(); i++)
			this.getColumn( this.getColumnName(i) ).setCellRenderer(new TrackCellRenderer(i));
	}


	final class TrackCellRenderer extends DefaultTableCellRenderer {

		private int columnNum;
		private float fontSize = 10.0f;
		private Color bgColor = new Color(237,243,254);  // blaugrau
		private Color slColor = new Color(61,128,223);  // selectionColor (blau)


		public TrackCellRenderer(int columnNum) {

			// Spalte 2 rechtsbündig, übrige Spalten linksbündig
			this.columnNum = columnNum;
			// Column 2 is the LENGTH column, so its numbers line up on the right.
			if(columnNum == 2 ) this.setHorizontalAlignment(SwingConstants.RIGHT );
			else this.setHorizontalAlignment(SwingConstants.LEFT );
			
			this.setFont(this.getFont().deriveFont(fontSize));
		}



		@Override
		public final Component getTableCellRendererComponent(
				JTable table,	Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{

			// The model index is used because columns can be reordered in the view, and the view
			// index col would then point at the wrong TrackColumn.
			int colModel = table.convertColumnIndexToModel(col);

			if (isSelected) {
				setForeground(Color.WHITE);
				setBackground(slColor);	
			} else {
				setForeground(Color.BLACK);
				// row is the view row, so the stripes stay regular after sorting or filtering: odd
				// rows are blue-grey, even rows white.
				if (row%2 == 1) setBackground(bgColor);	// grey
				else setBackground(Color.WHITE);	
			}


			if (colModel == TrackColumn.LENGTH.index) {

				// The integer is treated as milliseconds: 185000 gives 3 minutes and 5 seconds,
				// shown as "3:05" because seconds below 10 get a leading zero.
				int millis = (Integer) value;

				int min = millis/60000;
				int sec = (millis%60000)/1000;

				if (sec < 10)
					super.setText(min+ ":0" + sec);
				else
					super.setText(min+ ":" + sec);


			} else {
				// The other columns are declared String.class in TrackColumn, and TrackTableModel
				// returns String values for them, so the cast holds.
				super.setText((String) value);
			}


			return this;
		}

	} // TrackCellRenderer


	@Override
	public AbstractTableModel getTableModel() {
		return tableModel;
	}

}
