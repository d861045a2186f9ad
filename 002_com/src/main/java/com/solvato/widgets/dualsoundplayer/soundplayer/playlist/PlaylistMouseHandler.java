/*
 * Turns mouse clicks on the playlist table into player actions. A left press marks the table as
 * dragging and the release clears that mark. A double-click loads the track under the pointer into
 * the table's sound player. A right-click prepares and shows a context menu. The popup menu is
 * built on the first right-click and then reused, and its items are enabled or disabled each time
 * it is shown, according to how many rows are selected.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class PlaylistMouseHandler extends MouseAdapter {

	private PlaylistPopupMenu popupMenu;

	private PlayListTable table;

	public PlaylistMouseHandler(PlayListTable table) {
		this.table = table;
	}

	/**
	 * Creates the menu lazily, so a handler that never sees a right-click never builds it; later
	 * calls return the same instance.
	 */
	private PlaylistPopupMenu getPopupMenu() {
		if (this.popupMenu == null)
			this.popupMenu = new PlaylistPopupMenu(this.table);
		return this.popupMenu;
	}

	public final void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e))
			this.table.setDragging(true);
	}

	public final void mouseReleased(MouseEvent e) {
		int row;

		if (SwingUtilities.isLeftMouseButton(e)) {
			this.table.setDragging(false);
			row = this.table.rowAtPoint(e.getPoint());
			// A click count above one is a double-click; the row it acts on comes from the release
			// point, not the press point.
			if (e.getClickCount() > 1) {
				/* get fileHandle from row */
				TrackEntry file = this.table.getTrackList().getFileAt(row);
				this.table.getSoundPlayer().loadTrack(file);
			}

			// reselect the clicked row
			if (this.table.isSelectionFlag()) {
				this.table.clearSelection();
				this.table.selectRow(row);
			}
		}
		if (SwingUtilities.isRightMouseButton(e)) {

			/* cancel editing when right mousebutton is pressed */
			this.table.getDefaultEditor(Object.class).cancelCellEditing();

			/* select row (deselect all others) */
			row = this.table.rowAtPoint(e.getPoint());
			// Only a click outside the current selection replaces it, so right-clicking inside a
			// multi-row selection keeps all those rows selected for remove or delete.
			if (!this.table.isRowSelected(row)) {
				this.table.clearSelection();
				this.table.selectRow(row);
			}

			/* show popup */
			ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_add_files", true);
			ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_add_dir", true);
			ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_remove", true);
			ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_remove_all", true);
			ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_delete", true);
			// Edit and load work on a single track, so both are turned off when two or more rows
			// are selected; with one row or none both are on.
			if (this.table.getSelectedRowCount() > 1) {
				ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_edit", false);
				ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_load", false);
			} else {
				ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_edit", true);
				ComponentFactory.getInstance().setMenuItemEnabled(getPopupMenu(), "pl_load", true);
			}
			getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
