/*
 * Makes closing the add-playlists dialog through its window frame count as a cancel, just like its
 * Cancel button.
 */
package com.solvato.main.controls;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AddPlaylistsDialogWindowListener extends WindowAdapter 
{
	private AddPlaylistsDialog dialog;
	AddPlaylistsDialogWindowListener(AddPlaylistsDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void windowClosing(WindowEvent e){
		dialog.cancel();
	}
}
