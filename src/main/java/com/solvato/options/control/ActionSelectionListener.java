/*
 * Callback for receiving a MIDI action picked from an action list.
 */
package com.solvato.options.control;

import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

public interface ActionSelectionListener {
    public void actionSelected(UMMIDIActionsEnum_New action);
}
