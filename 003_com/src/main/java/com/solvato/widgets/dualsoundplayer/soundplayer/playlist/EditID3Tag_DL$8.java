/*
 * Key listener that rebuilds the target file name on each key release, gated on the
 * cb_filename_according_id3tags checkbox rather than on a stored preference.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EditID3Tag_DL$8 extends KeyAdapter {

	EditID3Tag_DL$8(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void keyReleased(KeyEvent e) {
		if (this.editDialog.cb_filename_according_id3tags.isSelected()) {
			this.editDialog.buildTargetFileName();
		}
	}
}
