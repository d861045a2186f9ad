/*
 * Action listener that makes the owning dialog rebuild its target file name on every action event,
 * with no preference or checkbox check.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditID3Tag_DL$10 implements ActionListener {

	EditID3Tag_DL$10(EditID3Tag_DL dialog) {
		super();
		editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void actionPerformed(ActionEvent e) {
		editDialog.buildTargetFileName();
	}
}
