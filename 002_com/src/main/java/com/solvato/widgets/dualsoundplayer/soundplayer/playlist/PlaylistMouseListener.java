/*
 * Opens the playlist table's context menu when the right button is released, first setting which
 * items are usable if the click landed on a scroll pane. Any button release clears the table's
 * selection before that.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.swingcomponents.ComponentFactory;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class PlaylistMouseListener extends MouseAdapter {
	private PlaylistPopupMenu popupMenu;
	private PlayListTable table;
	public PlaylistMouseListener(PlayListTable table) {
		this.table = table;
		popupMenu = new PlaylistPopupMenu(table);
	}
	@Override
	public final void mouseReleased(MouseEvent e) {
		table.clearSelection();
		if (SwingUtilities.isRightMouseButton(e)) {
			
			Component c = e.getComponent();
			if(c instanceof JScrollPane) {
				// With a scroll pane as source, adding files or a directory is enabled and the
				// row-based actions are disabled; remove-all depends on whether the table has
				// rows. On other components the menu shows with the item states left from earlier.
				ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_add_files", true);
				ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_add_dir", true);
				ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_remove", false);
				ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_delete", false);
				ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_edit", false);
				ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_load", false);
			
				if(table.getRowCount() == 0) {
					ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_remove_all", false);
				} else {
					ComponentFactory.getInstance().setMenuItemEnabled(popupMenu, "pl_remove_all", true);
				}
				// Stops any cell edit in progress, discarding its value, before the menu opens.
				table.getDefaultEditor(Object.class).cancelCellEditing();
				
			}
			
			 popupMenu.show(c, e.getX(), e.getY());
        }
	}

}
