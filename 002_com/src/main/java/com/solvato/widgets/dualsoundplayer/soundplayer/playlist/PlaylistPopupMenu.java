/*
 * Provides the context menu for the playlist table, with items built by ComponentFactory from the
 * "soundplayer,playlist,popupmenu" definition and this class as their listener. A chosen item is
 * identified by its component name. It then acts on the table's selection, on the whole playlist,
 * or on the player context: adding files, a directory or CD tracks, or saving. The menu hides
 * itself after each item.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.Component_HC;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.swingcomponents.AntiAliasedPopupMenu;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public final class PlaylistPopupMenu extends AntiAliasedPopupMenu implements ActionListener {

	private PlaylistTableModel tableModel;
	private PlayListTable table;

	public PlaylistPopupMenu(PlayListTable table) {
		super();
		Logger.getLogger(getClass().getName());

		this.table = table;
		// The cast requires the table's model to be a PlaylistTableModel; through it, "remove all"
		// reaches the playlist.
		this.tableModel = (PlaylistTableModel) table.getModel();
		createPopupMenu();
	}

	private void createPopupMenu() {
		ComponentFactory.getInstance().createJPopupMenu("soundplayer,playlist,popupmenu", this, this);
	}

	public final void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		// Items are matched by component name, not by action command; these are the same names the
		// mouse handler enables and disables before showing the menu.
		String command = source.getName();

		if (command.equals("pl_edit")) {
			TrackEntry entry = this.table.getSelectedFile();
			ID3TagDialog dialog = ID3TagDialog.open(entry);
			dialog.setLocation(Component_HC.getRelativeCenterPoint(MainFrame.setFrameIcon(), dialog));
			dialog.setVisible(true);
		} else if (command.equals("pl_remove")) {
			this.table.removeSelectedFiles();
		} else if (command.equals("pl_remove_all")) {
			this.tableModel.getPlaylist().clearTracks();
		} else if (command.equals("pl_delete")) {
			this.table.deleteSelectedFiles();
		} else if (command.equals("pl_add_files")) {
			this.table.getPlayerContext().addFiles();
		} else if (command.equals("pl_add_dir")) {
			this.table.getPlayerContext().addDirectory();
		} else if (command.equals("pl_add_cd")) {
			this.table.getPlayerContext().addCdTracks();
		} else if (command.equals("pl_load")) {
			this.table.getSoundPlayer().loadSelectedTrack();
		} else if (command.equals("pl_save")) {
			this.table.getPlayerContext().savePlaylist();
		}

		// Runs after every item, including unmatched names, so the menu closes after any click.
		setVisible(false);
	}

	protected final void firePopupMenuCanceled() {
		super.firePopupMenuCanceled();
	}

	protected final void firePopupMenuWillBecomeInvisible() {
		super.firePopupMenuWillBecomeInvisible();
	}

	protected final void firePopupMenuWillBecomeVisible() {
		super.firePopupMenuWillBecomeVisible();
	}
}
