/*
 * Opens the playlist table's context menu on a popup gesture. Press and release both run the same
 * check because platforms differ in which of the two events reports the popup trigger. When the
 * click lands on the scroll pane rather than a row, entry-specific items are disabled and
 * list-wide items depend on whether the table has rows.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.util.HC_OS;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class PlayList_ML extends MouseAdapter {

	private PlayListMenu menu;
	private PlayListTable_AC table;
	private Component component = null;

	public PlayList_ML(
			PlayListTable_AC playListTable) {
		this.table = playListTable;
		this.menu = new PlayListMenu(playListTable);
	}

	/**
	 * Returns true whenever a popup gesture is recognized, even if no menu is shown. The table
	 * selection is cleared first in every such case.
	 */
	private boolean handlePopupTrigger(MouseEvent e) {
		boolean succ = false;
		// On macOS a right click with the meta key held also opens the popup.
		if (e.isPopupTrigger() || (SwingUtilities.isRightMouseButton(e) && e.isMetaDown() && HC_OS.isMacOSX())) {
			succ = true;
			table.clearSelection();
			// The menu appears only for the right button; a popup trigger from another button
			// clears the selection and shows nothing.
			if (SwingUtilities.isRightMouseButton(e)) {
				Component source = e.getComponent();
				if (source instanceof JScrollPane) {
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "add_files", true);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "add_dir", true);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "remove", false);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "delete", false);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "edit_id3tags", false);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "load_pl", false);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "normalize_group", false);
					UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "calc_bpm_group", false);

					if (table.getRowCount() == 0) {
						UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "select_all", false);
						UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "remove_all", false);
						UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "save_pl", false);
					}
					else {
						UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "select_all", true);
						UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "remove_all", true);
						UMSwingFactory_HC.getInstance().setMenuItemEnabled(menu, "save_pl", true);
					}
					// Cancels any edit in progress so the cell editor does not stay open under the
					// menu.
					table.getDefaultEditor(Object.class).cancelCellEditing();
				}
				menu.show(source, e.getX(), e.getY());
			}
		}
		return succ;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		handlePopupTrigger(e);

	}

	@Override
	public void mousePressed(MouseEvent e) {
		handlePopupTrigger(e);
	}

	public PlayListMenu getMenu() {
		return menu;
	}
}
