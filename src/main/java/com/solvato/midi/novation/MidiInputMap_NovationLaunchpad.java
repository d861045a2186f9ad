/*
 * Builds the Launchpad's default input map, binding note-on strokes for a four-by-four block of
 * pads to the sixteen sample-player slot action ids, and rebuilds it whenever a watched preference
 * changes.
 */
package com.solvato.midi.novation;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Defines default midimessages with their control codes and Actions that should
 * be triggered
 * 
 * @see MidiReceiver_NovationLaunchpad
 * @see ActionMap_NovationLaunchpad
 * 
 */
public class MidiInputMap_NovationLaunchpad extends MidiKeymap implements PreferenceChangeListener {

    /**
     * Constructor
     * 
     * @param name
     */
    public MidiInputMap_NovationLaunchpad(String name) {
        super(name);
    }

    /**
     * Creates the default midi notes for the launchpads
     */
    @Override
    public void createDefaultMap() {
        // A fresh map replaces the old one, so each call starts from an empty map rather than
        // adding to the previous entries.
        map = new HashMap<>();
        
        // Pads sit in rows 16 notes apart, four columns each: slot n is note 16*row + column with
        // row = (n-1)/4 and column = (n-1)%4, so slot 6 gives 16*1 + 1 = 17.
        // ActionMap_NovationLaunchpad computes the same key for its LEDs.
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 2), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 3), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);

        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 16), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 17), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 18), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 19), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);

        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 32), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 33), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 34), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 35), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON);

        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 48), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 49), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 50), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON);
        put(new MidiStroke(0, 0, MIDI_NOTE_ON, 51), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON);
        
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Any preference change, whichever key it concerns, resets the bindings to the defaults
        // above.
        createDefaultMap();
    }
}
