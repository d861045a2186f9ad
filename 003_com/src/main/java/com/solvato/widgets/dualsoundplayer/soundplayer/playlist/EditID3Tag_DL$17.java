/*
 * Item listener for the preview toggle: selecting it fires event type 0x18 with a preview object
 * built from the dialog's current file, table, start/stop flag and selected row, and deselecting
 * it asks the dialog to stop the preview.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EditID3Tag_DL$17 implements ItemListener {

	EditID3Tag_DL$17(EditID3Tag_DL dialog) {
		super();
		this.editDialog = dialog;
	}

	private EditID3Tag_DL editDialog;

	public void itemStateChanged(ItemEvent e) {
		// State 1 is ItemEvent.SELECTED; the event object is built on each selection, so it
		// carries the file and row current at that moment.
		if (e.getStateChange() == 1) {
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(0x18, new PreviewPlayerEventObject(this.editDialog.getCurrentFile(),
							this.editDialog.getCurrentTable(), this.editDialog.bStartStopPreviewPlayer,
							this.editDialog.selectedRow)));
		} else {
			this.editDialog.stopPreview();
		}
	}
}
