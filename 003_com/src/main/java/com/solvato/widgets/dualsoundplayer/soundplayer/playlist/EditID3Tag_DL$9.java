/*
 * Action listener that keeps at most one visible BPM tapper: a visible one is brought to the
 * front, and otherwise a new one is built with a fresh result object and a post task that copies
 * the result into the dialog.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditID3Tag_DL$9 implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		// A tapper that exists but is hidden is replaced, not reused.
		if (editDialog.bpmTapperDialog != null && editDialog.bpmTapperDialog.isVisible()) {
			editDialog.bpmTapperDialog.toFront();
			return;
		} else {
			BPMTappingResultObject bpmTappingResultObject = new BPMTappingResultObject();
			editDialog.bpmTapperDialog = new BPMTapperDialog(editDialog, bpmTappingResultObject);
			// The post task shares the tapper's result object, which is how the tapped BPM reaches
			// EditID3Tag_DL$9$1.
			Runnable task = new EditID3Tag_DL$9$1(this, bpmTappingResultObject);
			editDialog.bpmTapperDialog.setPostTask(task);
			editDialog.bpmTapperDialog.setVisible(true);
			return;
		}
	}

	EditID3Tag_DL$9(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	final EditID3Tag_DL editDialog;
}
