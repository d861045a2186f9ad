/*
 * Table header whose getDraggedColumn override returns the superclass result unchanged: the column
 * being dragged, or null when no drag is under way.
 */
package com.solvato.widgets.ui;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class UMJTableHeader extends JTableHeader {

	/* (non-Javadoc)
	 * @see javax.swing.table.JTableHeader#getDraggedColumn()
	 */
	@Override
	public TableColumn getDraggedColumn() {
		TableColumn tc = super.getDraggedColumn();
		
		return tc;
	}
}
