/*
 * Builds the default table that turns incoming MIDI messages from a Numark V7 style controller
 * into the program's action ids. The class extends MidiKeymap, and its one method fills the
 * inherited map through the inherited put, one MidiStroke key per action. Buttons are keyed as
 * note-on messages and continuous controls such as jogwheels, faders and knobs as control-change
 * messages. Most deck actions are registered once per deck, so the two decks share action ids and
 * differ only in their stroke.
 */
package com.solvato.midi.numark.v7;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * The Class MidiInputMap_NumarkV7.
 */
public class MidiInputMap_NumarkV7 extends MidiKeymap {

    /**
     * This constructor only forwards the name to MidiKeymap; the table is filled by a separate
     * call to createDefaultMap.
     */
    public MidiInputMap_NumarkV7(String mapName) {
        super(mapName);
    }

    
    /**
     * Creates the default map.
     */
    @Override
    public void createDefaultMap() {
        // A new map is created here, so any entries made before this call are dropped.
        map = new HashMap<>();
        // Buttons 
        // .......................................................................................player 1 = DECK1
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11), MidiActionIds.ACTION_SP_PLAY);
        // Deck entries come in pairs: strokes built with (1, 0, …) sit under the DECK1 heading and
        // (2, 1, …) under DECK2, with a different note number for each deck. Both map to the same
        // action id, so the deck can only be told apart by the stroke.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x32), MidiActionIds.ACTION_SP_PLAY);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10), MidiActionIds.ACTION_SP_CUE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x31), MidiActionIds.ACTION_SP_CUE);
       
        // The button sending note 0x1A on deck one and 0x3C on deck two is mapped to the
        // pitch/time switch action.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1A), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x3C), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
        
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F), MidiActionIds.ACTION_SP_SYNC_BPM);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x30), MidiActionIds.ACTION_SP_SYNC_BPM);

        // Increase and decrease step the loop range relatively; the pad entries further down
        // select fixed lengths instead.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x26), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x47), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x46), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2A), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x4B), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x28), MidiActionIds.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x49), MidiActionIds.ACTION_SP_SET_LOOP_IN);
        
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x29), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x4A), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
        
        // Loop RANGES Pad 1 DECK1
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x22), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        // Pad note numbers run consecutively with the loop length: 0x22, 0x23, 0x24 and 0x25
        // select ranges 1, 2, 4 and 8.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);
        
        // Loop RANGES Pad 1 DECK2
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x43), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x44), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x45), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x46), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8);

        // Jogwheels
        MidiStroke keyValue1 = new MidiStroke(1, 0, MIDI_CC, 0x00);
        // Each jogwheel sends controller 0x00 as control change. The strokes are held in locals
        // only to be passed to put.
        MidiStroke keyValue2 = new MidiStroke(2, 1, MIDI_CC, 0x00);
        put(keyValue1, MidiActionIds.ACTION_SP_JOGWHEEL);
        put(keyValue2, MidiActionIds.ACTION_SP_JOGWHEEL);

        // Faders
        put(new MidiStroke(1, 0, MIDI_CC, 0x04), MidiActionIds.ACTION_SP_PITCH_FADER);
        // The pitch fader uses controller 0x04 on deck one and 0x05 on deck two, so the controller
        // number differs between the decks as well as the first two arguments.
        put(new MidiStroke(2, 1, MIDI_CC, 0x05), MidiActionIds.ACTION_SP_PITCH_FADER);
        
        // PitchBend + & - 
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x19), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
        // Bend up and bend down are separate note-on buttons: 0x19 and 0x18 on deck one, 0x3A and
        // 0x39 on deck two.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x3A), MidiActionIds.ACTION_SP_PITCH_BEND_UP);

        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x18), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x39), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

        // PFL Monitor Buttons
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

        // PFL Monitor Knob
        put(new MidiStroke(2, 4, MIDI_CC, 0x13), MidiActionIds.ACTION_MIXER_PFL_MIX);
        // Both mixer knobs are keyed with (2, 4, …) rather than either deck pair, because they are
        // not tied to a deck.
        put(new MidiStroke(2, 4, MIDI_CC, 0x14), MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

        // Master Filter
        put(new MidiStroke(1, 0, MIDI_CC, 0x58), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);

        // Direct Play on / off
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2A), MidiActionIds.ACTION_SP_DIRECT_PLAY);
        // Direct play uses note 0x2A on both decks, so only the first two arguments separate the
        // deck one and deck two keys.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2A), MidiActionIds.ACTION_SP_DIRECT_PLAY);
        
        // Load CuePoint
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x34, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
        // Cue point strokes pass a fifth argument, 0x7F, which the other entries do not. Notes
        // 0x34 to 0x38 select cue points 1 to 5.
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x35, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4);
        put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x38, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_5);

        // Deck two reuses the same note numbers and the same 0x7F value for its cue points; only
        // the (2, 1) pair differs from deck one.
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x34, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x35, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x37, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4);
        put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x38, 0x7F), MidiActionIds.ACTION_SP_LOAD_CUEPOINT_5);
        
    }
}
