/*
 * Listener that asks the given widget's playlistsTree to add a playlist on every action event,
 * without reading the event.
 */
package com.solvato.widgets.playlists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayListsWidget$2 implements ActionListener {
	private PlayListsWidget widget;

	PlayListsWidget$2(PlayListsWidget playlistswidget) {
		widget = playlistswidget;
	}

	public void actionPerformed(ActionEvent e) {
		// The tree is read at event time, so a tree replaced after construction is the one used.
		widget.playlistsTree.addPlaylist();
	}

}
