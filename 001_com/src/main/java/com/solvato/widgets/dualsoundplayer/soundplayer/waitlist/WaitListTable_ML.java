/*
 * Handles mouse presses on the wait-list table. A left-button double click on a row, anywhere
 * except model column 12, makes the wait-list panel play the table's selected row. The context
 * menu is created lazily, once, from WaitListMenu for this table.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class WaitListTable_ML extends MouseAdapter {

	private WaitListTable table;
	private WaitListMenu menu;
	
	public WaitListTable_ML(WaitListTable waitListTable) {
		this.table = waitListTable;
	}
		
	/**
	 * The menu is looked up on first use and kept for later calls.
	 */
	public WaitListMenu getMenu() {
		if(menu == null)
			menu = WaitListMenu.getInstance(table);
		return menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if(SwingUtilities.isLeftMouseButton(e)){
			int rowViewIndex = table.rowAtPoint(e.getPoint());
			// The column is turned into its model index so that the check against 12 still hits
			// the same column after the user reorders the columns.
			int colModelIndex = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
			if (rowViewIndex == -1) {
				// no row
			} else {
				// Presses with a click count above one trigger playback. It plays the table's
				// selected row, not the row under the pointer found above.
				if (e.getClickCount() > 1) {
					if(colModelIndex != 12){
						// load and start playing
						table.getWaitListPanel().playSelectedRow();
					}
				}
			}
		} 
	}
	

	@Override
	public void mouseReleased(MouseEvent e) {
		if(SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e)){
		}
	}

}
