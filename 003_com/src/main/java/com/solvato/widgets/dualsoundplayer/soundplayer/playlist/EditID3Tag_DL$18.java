/*
 * Action listener that hands the button press straight to the owning dialog's ok method.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditID3Tag_DL$18 implements ActionListener {

	EditID3Tag_DL$18(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void actionPerformed(ActionEvent e) {
		editDialog.ok();
	}
}
