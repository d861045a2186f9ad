/*
 * Task run as the BPM tapper's post task: it stores the tapped BPM on the dialog's current file
 * and shows it in the BPM field.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.view.BPMTappingResultObject;

class EditID3Tag_DL$9$1 implements Runnable {

	EditID3Tag_DL$9$1(EditID3Tag_DL$9 handler,
			BPMTappingResultObject resultObject) {
		super();
		clickHandler = handler;
		bpmTappingResultObject = resultObject;
	}

	private EditID3Tag_DL$9 clickHandler;
	private BPMTappingResultObject bpmTappingResultObject;

	public void run() {
		EditID3Tag_DL.setBpm(bpmTappingResultObject.getBPM(), clickHandler.editDialog.getCurrentFile());
		// The value is shown with two decimals, so 128.456 becomes 128.46; String.format uses the
		// default locale, so the decimal separator may be a comma.
		clickHandler.editDialog.tf_bpm.setText(String.format("%.2f", bpmTappingResultObject.getBPM()));
	}
}
