/*
 * Action listener that moves the owning dialog to another row by calling navigateRow with false,
 * the opposite direction of EditID3Tag_DL$15.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditID3Tag_DL$14 implements ActionListener {

	EditID3Tag_DL$14(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void actionPerformed(ActionEvent e) {
		editDialog.navigateRow(false);
	}
}
