package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;

class SoundPlayerPanel$11
implements ActionTriggerListener {
    private SoundPlayerPanel panel;

    SoundPlayerPanel$11(SoundPlayerPanel soundPlayerPanel) {
        this.panel = soundPlayerPanel;
    }

    @Override
    public void actionTriggered(int playerID, long time, boolean isactive, String[] actionID) {
        try {
            if (actionID != null) {
                for (String actID : actionID) {
                    SimpleAction simpleAction;
                    // Skips null IDs, IDs with no registered action, and every entry when the
                    // trigger is inactive. Each action runs with its own player ID, not the
                    // playerID argument.
                    if (actID == null || (simpleAction = (SimpleAction)UMActionMap_New_V2.getActionByID(actID)) == null || !isactive) continue;
                    simpleAction.actionPerformed(simpleAction.getPlayerID());
                }
            }
        }
        catch (Exception exception) {
            // Any exception ends the loop, so later IDs in the array are not run.
            exception.printStackTrace();
        }
    }
}
