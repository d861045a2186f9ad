package com.solvato.midi.midi_learn.actions;

import com.solvato.main.view.BPMTapperDialog;
import com.solvato.main.view.BPMTappingResultObject;
import com.solvato.preferences.SystemPreferences;

/**
 * The first trigger opens a tapping dialog. Later triggers, while that dialog exists, count as
 * taps.
 */
public abstract class BPMTapperAction extends SimpleAction {

    private BPMTappingResultObject bpmTappingResultObject = null;
    private BPMTapperDialog dialog = null;
    private boolean autoSaveTimerActivated = false;


    /**
     * Invoked from the dialog's post task with the tapping result.
     *
     * @param result the tapping result
     */
    public abstract void handleBPMSave(BPMTappingResultObject result);

    @Override
    public void actionPerformed(int playerID) {
        if (dialog == null) {

            // The auto-save preference is read once per dialog, so a change applies from the next
            // dialog on.
            autoSaveTimerActivated = SystemPreferences.getInstance().gui_isBPMTapperUseAutoSave();

            // create result object first
            bpmTappingResultObject = new BPMTappingResultObject();
            // now prepare the dialog
            dialog = new BPMTapperDialog(bpmTappingResultObject);
            // give the dialog a runnable as the post task
            Runnable task = new Runnable() {
                // Saves first, then clears both fields, so the next trigger opens a fresh dialog.
                @Override
                public void run() {
                    // invoke handle bpm change
                    handleBPMSave(bpmTappingResultObject);
                    // reset the dialog and its result
                    bpmTappingResultObject = null;
                    // The timer is stopped here only when auto-save is off.
                    if (!autoSaveTimerActivated) {
                        dialog.stopAutoSaveTimer();
                    }
                    dialog.dispose();
                    dialog = null;
                }
            };
            dialog.setPostTask(task);
            // finally show the dialog
            dialog.startAutoSaveTimer();
            dialog.setVisible(true);
        } else {
            dialog.handleTap();
        }
    }
}
