/*
 * Swing action that first calls saveChanges on the owning dialog and then disposes it, so the
 * window closes only after the save attempt.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EditID3Tag_DL$1 extends AbstractAction {

	EditID3Tag_DL$1(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	final EditID3Tag_DL editDialog;

	public void actionPerformed(ActionEvent e) {
		this.editDialog.saveChanges();
		this.editDialog.dispose();
	}
}
