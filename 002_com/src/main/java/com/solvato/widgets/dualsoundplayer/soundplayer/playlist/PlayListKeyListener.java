/*
 * Turns key presses on the playlist table into actions. Delete removes the selected tracks from
 * the playlist through the table, and Enter loads the selected track into the table's sound
 * player.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class PlayListKeyListener extends KeyAdapter {

	//**********************************************************************************************************************
	// ATTRIBUTES
	//****************

	private PlayListTable table;

//**********************************************************************************************************************
	// CONSTRUCTOR
	//**************************

	public PlayListKeyListener(Playlist playList, PlayListTable table) {
		this.table = table;
		table.getModel();
	}
	
	public final void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			table.removeSelectedFiles();
		}
		else
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Consuming Enter stops Swing's own Enter key binding on the table from also running.
			e.consume();
			table.getSoundPlayer().loadSelectedTrack();
		}
	}
	
}
