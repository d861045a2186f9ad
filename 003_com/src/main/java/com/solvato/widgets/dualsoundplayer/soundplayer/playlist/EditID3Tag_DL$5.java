/*
 * Key listener that rebuilds the dialog's target file name on each key release, but only while the
 * dialog's prefs report fa_getRenameFilesToArtistMinusTitle as true.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EditID3Tag_DL$5 extends KeyAdapter {

	EditID3Tag_DL$5(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void keyReleased(KeyEvent e) {
		if (editDialog.prefs.fa_getRenameFilesToArtistMinusTitle()) {
			editDialog.buildTargetFileName();
		}
	}
}
