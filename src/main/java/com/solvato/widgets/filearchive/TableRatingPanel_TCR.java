/*
 * Table cell renderer that draws every rating cell with one shared, non-editable TableRatingPanel.
 * The cell value and the row state set its stars, colours, border and height before the panel is
 * returned.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

@SuppressWarnings("serial")
public class TableRatingPanel_TCR extends UMDefaultTableCellRenderer implements TableCellRenderer {
	private TableRatingPanel ratingPanel;

	/**
	 * Row index that gets a red top line, used as a drag-and-drop marker; -1 matches no row.
	 */
	protected int dndRow = -1;

	public TableRatingPanel_TCR() {
		super();
		this.ratingPanel = new TableRatingPanel(false);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object objValue, boolean isSelected, boolean hasFocus, int row, int col) {
		setHorizontalAlignment(JLabel.CENTER);

		if(objValue==null) {
			// A null value returns the panel unchanged, so it keeps the rating and colours of the
			// last cell it drew.
			return this.ratingPanel;
		} //else :
		
		if(objValue instanceof Integer == false) {
			// Any value that is not an Integer shows zero stars.
			this.ratingPanel.setRating(0);
		} else {
			this.ratingPanel.setRating(((Integer)objValue).intValue());
		}
		
		// colors for a row that is NOT selected
		if (isSelected == false) {
			this.ratingPanel.setBorder(null);
			// Unselected rows alternate backgrounds: even rows use the main colour, odd rows the
			// second one.
			if (row % 2 == 0) {
				this.ratingPanel.setBackground(UMUIManager.tableBackgroundMain);
			}
			else {
				this.ratingPanel.setBackground(UMUIManager.tableBackground2);
			}
			this.ratingPanel.setForeground(table.getForeground());
		}
		else {
			this.ratingPanel.setBackground(table.getSelectionBackground());
			this.ratingPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, UMUIManager.focusGold) );
		}
		
		// The border chosen above is replaced here: only the dndRow row keeps a border, a red top
		// line, and all others get none.
		Border b = this.ratingPanel.getBorder();
		
		if(this.dndRow == row) {
			b = BorderFactory.createMatteBorder(1, 0, 0, 0, UMUIManager.alertRed);
			this.ratingPanel.setBorder(b);
		}
		else {
			this.ratingPanel.setBorder(null);
		}
		
		// sync the height
		this.ratingPanel.setRowHeight( table.getRowHeight() );
			
		return this.ratingPanel;
	}
}  /// TableRatingPanel_TCR - table cell renderer showing a TableRatingPanel ////
