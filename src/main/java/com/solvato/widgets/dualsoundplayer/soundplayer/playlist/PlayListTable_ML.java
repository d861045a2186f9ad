/*
 * Handles left mouse releases on the playlist table by turning off auto play and, on a double
 * click below the last row, showing the table add menu at the pointer.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.widgets.waitlist.TableAddMenu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class PlayListTable_ML extends MouseAdapter {

	private PlayListTable_AC table;

	public PlayListTable_ML(PlayListTable_AC table) {
		this.table = table;
	}

	//-->--------------------------------------------------------------------------------<--
	// MOUSE
	//-->--------------------------------------------------------------------------------<--

	@Override
	public void mouseReleased(MouseEvent e) {
		if(SwingUtilities.isLeftMouseButton(e)) {
			table.setAutoPlayEnabled(false);
			int colViewIndex = table.columnAtPoint(e.getPoint());
			// Mapping to the model index keeps the column 12 check correct when columns are
			// reordered.
			int colModelIndex = table.convertColumnIndexToModel(colViewIndex);

			// rowAtPoint gives -1 when the pointer is below the last row, which is the case tested
			// for the menu.
			int rowViewIndex = table.rowAtPoint(e.getPoint());
			((UMJTable) table).convertRowIndexToModel(rowViewIndex);

			// double click outside of any row opens the table add menu
			if(e.getClickCount() > 1 && colModelIndex != 12) {
				if(rowViewIndex == -1) {
					TableAddMenu am = new TableAddMenu(table);
					am.show(table, e.getX(), e.getY());
					return;
				}

				((UMJTable) table).getSelectedRow();
			}
		}
	}

}
