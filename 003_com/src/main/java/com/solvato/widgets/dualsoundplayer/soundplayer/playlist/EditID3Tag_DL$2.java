/*
 * Window listener that asks the dialog to stop its preview whenever the user closes the window, so
 * playback is not left running.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditID3Tag_DL$2 extends WindowAdapter {

	EditID3Tag_DL$2(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void windowClosing(WindowEvent e) {
		this.editDialog.stopPreview();
	}
}
