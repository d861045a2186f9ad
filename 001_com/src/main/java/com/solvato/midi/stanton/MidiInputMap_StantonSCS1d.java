/*
 * Builds the table of incoming SCS.1d messages on channel 7 and maps them to sound-player actions.
 * Notes 64 and 65 map to play and cue, controller 45 to the pitch fader, controller 118 to the
 * jogwheel, and note 119 on and off to jogwheel touch on and off.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.ActionConstants;
import com.solvato.midi.MidiInputMap;

import java.util.HashMap;

public class MidiInputMap_StantonSCS1d extends MidiInputMap {

    public MidiInputMap_StantonSCS1d(String name) {
        super(name);
    }

    @Override
    protected void createDefaultMap() {
        // Replaces any earlier map instead of adding to it.
        map = new HashMap<>();
        MidiStroke stroke;

        // Matches the channel that ActionMap_StantonSCS1d uses for player 1, so only that player
        // is reached from the device.
        int channel = 7;

        stroke = new MidiStroke(1,channel, MIDI_NOTE_ON, 65);
        put(stroke, ActionConstants.ACTION_SP_CUE);
        stroke = new MidiStroke(1,channel, MIDI_NOTE_ON, 64);
        put(stroke, ActionConstants.ACTION_SP_PLAY);
        // The same controller number the action map uses when it sends fader positions back out.
        stroke = new MidiStroke(1,channel, MIDI_CC, 45);
        put(stroke, ActionConstants.ACTION_SP_PITCH_FADER);
        stroke = new MidiStroke(1,channel, MIDI_CC, 118);
        put(stroke, ActionConstants.ACTION_SP_JOGWHEEL);

        stroke = new MidiStroke(1,channel, MIDI_NOTE_ON, 119);

        // Touch and release share note 119 and differ only in note-on versus note-off, so each
        // maps to its own action.
        MidiStroke stroke2 = new MidiStroke(1,channel, MIDI_NOTE_OFF, 119);
        put(stroke, ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(stroke2, ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_OFF);
    }
}
