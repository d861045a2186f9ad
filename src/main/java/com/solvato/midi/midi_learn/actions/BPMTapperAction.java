/*
 * Turns repeated presses of one control into a BPM tap session. The first press opens a tapping
 * dialog and starts its auto-save timer, and later presses while it is open count as taps. The
 * dialog's post task hands the result to handleBPMSave, disposes the dialog and clears the fields,
 * so the next press starts a new session.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.preferences.SystemPreferences;

public abstract class BPMTapperAction extends SimpleAction {

	BPMTappingResultObject bpmTappingResultObject = null;
	BPMTapperDialog dialog = null;
	boolean autoSaveTimerActivated = false;

	@Override
	public void actionPerformed(int playerID) {
		if (dialog == null) {
			autoSaveTimerActivated = SystemPreferences.getInstance().gui_isBPMTapperUseAutoSave();
			bpmTappingResultObject = new BPMTappingResultObject();
			dialog = new BPMTapperDialog(bpmTappingResultObject);

			Runnable task = new Runnable() {

				@Override
				public void run() {
					handleBPMSave(bpmTappingResultObject);

					bpmTappingResultObject = null;
					if (!autoSaveTimerActivated) {
						dialog.stopAutoSaveTimer();
					}
					dialog.dispose();
					dialog = null;
				}
			};

			dialog.setPostTask(task);
			dialog.startAutoSaveTimer();
			dialog.setVisible(true);
		} else {
			dialog.handleTap();
		}

	}

	public abstract void handleBPMSave(BPMTappingResultObject bpmTappingResultObjekt);

}
