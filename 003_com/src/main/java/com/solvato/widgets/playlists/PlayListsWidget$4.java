/*
 * Listener that tells the stored widget's playlistsTree to remove a playlist each time an action
 * event arrives, ignoring the event.
 */
package com.solvato.widgets.playlists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayListsWidget$4 implements ActionListener {
	private PlayListsWidget widget;

	PlayListsWidget$4(PlayListsWidget playlistswidget) {
		widget = playlistswidget;
	}

	public void actionPerformed(ActionEvent e) {
		// The field is looked up on each event, not cached at construction.
		widget.playlistsTree.removePlaylist();
	}

}
