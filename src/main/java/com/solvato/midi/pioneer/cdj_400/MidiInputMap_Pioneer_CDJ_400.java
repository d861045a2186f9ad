/*
 * Builds the default CDJ-400 binding table that maps incoming MIDI strokes to actions.
 * createDefaultMap fills a fresh HashMap through the inherited put, pairing each deck 1 control on
 * channel 0 with player 1 and the matching deck 2 control on channel 1 with player 2, then adds
 * player-independent controls with player -1. Deck 1 mostly uses the Pioneer-specific constants
 * and deck 2 mostly the shared MidiActionIds ones, so a stroke can resolve to either action type.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;

public class MidiInputMap_Pioneer_CDJ_400 extends MidiKeymap {

    /**
     * Passes the name straight to MidiKeymap; the receiver supplies its device id
     * "pioneer_cdj_400" here.
     */
    public MidiInputMap_Pioneer_CDJ_400(String name) {
        super(name);
    }

    @Override
    protected void createDefaultMap() {
        // Starts from an empty HashMap, so the bindings come only from the put calls that follow.
        map = new HashMap<>();
        // Zero-based MIDI channel numbers: deck 1 sends on 0 and deck 2 on 1, each paired with
        // player 1 or 2 as the first stroke argument.
        int channelA = 0;
        int channelB = 1;

        // == playing ==
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 0), MidiAction_Pioneer_CDJ_400.ACTION_SP_PLAY);
        // Each deck pair shares the same note or controller number and differs only in player and
        // channel; here note 0 on channel 1 maps to the shared play action for player 2.
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 0), MidiActionIds.ACTION_SP_PLAY);

        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 1), MidiAction_Pioneer_CDJ_400.ACTION_SP_CUE);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_SP_CUE);


        // == pitch fader ==
        put(new MidiStroke(1, channelA, MIDI_CC, 29), MidiAction_Pioneer_CDJ_400.ACTION_SP_PITCH_FADER);
        put(new MidiStroke(2, channelB, MIDI_CC, 29), MidiActionIds.ACTION_SP_PITCH_FADER);

        // pitch fader at its center value (64); pitch reset
        put(new MidiStroke(1, channelA, MIDI_CC, 29, 64), MidiAction_Pioneer_CDJ_400.ACTION_SP_PITCH_RESET);
        // Same controller 29 as the fader bindings above, told apart only by the extra value
        // argument 64, the fader's center.
        put(new MidiStroke(2, channelB, MIDI_CC, 29, 64), MidiActionIds.ACTION_SP_PITCH_RESET);

        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 17), MidiAction_Pioneer_CDJ_400.ACTION_SP_SWITCH_PITCH_TIME);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 17), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);


        // == move/search ==
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 3), MidiAction_Pioneer_CDJ_400.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 3), MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 2), MidiAction_Pioneer_CDJ_400.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 2), MidiActionIds.ACTION_SP_SEARCH_FORWARD);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 4), MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_FORWARD);
        // Unlike the neighbouring deck 2 entries, this one uses the Pioneer constant instead of a
        // MidiActionIds one.
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 4), MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_FORWARD);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 5), MidiAction_Pioneer_CDJ_400.ACTION_SP_TRACK_BACKWARD);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 5), MidiActionIds.ACTION_SP_TRACK_BACKWARD);

        // == loops ==
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 6), MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 6), MidiActionIds.ACTION_SP_SET_LOOP_IN);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 7), MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_OUT);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 7), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 8), MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 8), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 22), MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 22), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 23), MidiAction_Pioneer_CDJ_400.ACTION_SP_SET_LOOP_RANGE_DECREASE);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 23), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);


        // == jogwheel ==
        put(new MidiStroke(1, channelA, MIDI_CC, 16), MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL);
        put(new MidiStroke(2, channelB, MIDI_CC, 16), MidiActionIds.ACTION_SP_JOGWHEEL);
        // Touch on and off share note 32 and differ only by the value argument, 127 for touch on
        // and 0 for touch off.
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 32, 127), MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 32, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 32, 0), MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 32, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
        // Controller 48 is kept apart from controller 16 above, so pitch bend and plain jog
        // movement reach different actions.
        put(new MidiStroke(1, channelA, MIDI_CC, 48),         MidiAction_Pioneer_CDJ_400.ACTION_SP_JOGWHEEL_PITCHBEND);
        put(new MidiStroke(2, channelB, MIDI_CC, 48),         MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);

        // The vinyl/CD mode switch and the pitch range toggle use MidiActionIds for both decks,
        // since the Pioneer enum has no such constants.
        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 18), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 18), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

        put(new MidiStroke(1, channelA, MIDI_NOTE_ON, 16), MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE);
        put(new MidiStroke(2, channelB, MIDI_NOTE_ON, 16), MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE);

        // == player independent controls ==
        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 33), MidiAction_Pioneer_CDJ_400.ACTION_SP_SWITCH_TO_OTHER_PLAYER);
        put(new MidiStroke(-1, channelA, MIDI_CC, 79), MidiAction_Pioneer_CDJ_400.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 51), MidiAction_Pioneer_CDJ_400.ACTION_SP_LOAD_SELECTED_FILE);

        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 50), MidiActionIds.ACTION_FOCUS_NEXT);

        // Notes 34 to 37 drive the four mixer effect actions, also without a player.
        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 37), MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 36), MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 35), MidiAction_Pioneer_CDJ_400.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
        put(new MidiStroke(-1, channelA, MIDI_NOTE_ON, 34), MidiAction_Pioneer_CDJ_400.ACTION_MIXER_SWITCH_EFFECTS_EQ_MODE);
    }

}
