/*
 * Builds the default table that maps incoming MIDI messages to action ids for a two-deck
 * controller. createDefaultMap discards any earlier table, then registers each MidiStroke key
 * (four ints, one of them a message-type constant) with an action from MidiActionIds or ZomoAction
 * through the inherited put. Most deck controls are registered twice: once with leading values 1,
 * 0 and once with 2, 1, using the same control number. The message type is part of every key, so
 * one control number can drive unrelated actions depending on whether it arrives as a note-on or a
 * controller change.
 */
package com.solvato.midi.zomo.mc1000;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.zomo.ZomoAction;

import java.util.HashMap;

public class MidiInputMap_Zomo_MC1000 
	extends MidiKeymap {

	/**
	 * The device id goes straight to MidiKeymap; the MC1000 receiver passes "zomo_mc1000".
	 */
	public MidiInputMap_Zomo_MC1000(String deviceId) {
		super(deviceId);
	}

	/**
	 * Create a map that maps midi events on actions.
	 */
	@Override
	protected void createDefaultMap() {
		// A fresh HashMap replaces the inherited field, so calling this again drops every entry
		// added earlier and rebuilds the defaults.
		map = new HashMap<>();

		// Deck 1/2 -> Play
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 14), MidiActionIds.ACTION_SP_PLAY);
		// Deck 2 entries reuse deck 1's control numbers and differ only in the first two values, 2
		// and 1 instead of 1 and 0.
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 14), MidiActionIds.ACTION_SP_PLAY);

		// Deck 1/2 -> Pitch bend up/down
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 13), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 13), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 12), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 12), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		// Deck 1/2 -> Pitch value up/down
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 76), MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 76), MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 75), MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 75), MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);

		// Deck 1: Effects flanger, cutoff, resonance and their on/off switches
		put(new MidiStroke(1, 0, MIDI_CC, 1), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		// Controller changes 1 to 3 set effect values, while note-ons 1 to 3 below load cues and
		// note-ons 4 to 6 toggle the same effects on and off.
		put(new MidiStroke(1, 0, MIDI_CC, 2), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 0, MIDI_CC, 3), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 4), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 5), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 6), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// Deck 2: Effects flanger, cutoff, resonance and their on/off switches
		put(new MidiStroke(2, 1, MIDI_CC, 1), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 1, MIDI_CC, 2), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 1, MIDI_CC, 3), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 4), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 5), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 6), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// Deck 1: EQ high, mid, low
		put(new MidiStroke(1, 0, MIDI_CC, 64), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 65), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 66), MidiActionIds.ACTION_MIXER_EQ_LOW);

		// Deck 1: EQ high, mid, low kill
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 67), MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 68), MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 69), MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

		// Deck 2: EQ high, mid, low
		put(new MidiStroke(2, 1, MIDI_CC, 64), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 65), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 1, MIDI_CC, 66), MidiActionIds.ACTION_MIXER_EQ_LOW);

		// Deck 2: EQ high, mid, low kill
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 67), MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 68), MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 69), MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

		// Deck 1/2: Loop on/off and loop range
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 10), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 10), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		// Loop range uses a ZomoAction constant rather than an MidiActionIds one.
		put(new MidiStroke(1, 0, MIDI_CC, 33), ZomoAction.ACTION_SP_CHANGE_LOOP_RANGE);
		put(new MidiStroke(2, 1, MIDI_CC, 33), ZomoAction.ACTION_SP_CHANGE_LOOP_RANGE);
		
		// Deck 1/2: BPM sync
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 15), MidiActionIds.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 15), MidiActionIds.ACTION_SP_SYNC_BPM);

		// Tool switch panel
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 74), MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		// Browser
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 11), MidiActionIds.ACTION_FOCUS_NEXT);

		// All four load entries keep 0 as the second value; the decks are told apart by the first
		// value and by the note numbers 9 and 72 for deck 1 and 25 and 88 for deck 2.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 9), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 25), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 72), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 88), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		// Change the row within the focused component
		put(new MidiStroke(-1, 0, MIDI_CC, 35), MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		// Two controller numbers, 35 and 98, change the row; the note-ons 34 and 97 registered
		// next map to ZomoAction.ACTION_KNOB.
		put(new MidiStroke(-1, 0, MIDI_CC, 98), MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 34), ZomoAction.ACTION_KNOB);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 97), ZomoAction.ACTION_KNOB);

		// Deck 1/2 Load cues
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 1), ZomoAction.ACTION_SP_LOAD_CUE_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 2), ZomoAction.ACTION_SP_LOAD_CUE_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 3), ZomoAction.ACTION_SP_LOAD_CUE_3);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 1), ZomoAction.ACTION_SP_LOAD_CUE_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 2), ZomoAction.ACTION_SP_LOAD_CUE_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 3), ZomoAction.ACTION_SP_LOAD_CUE_3);
		
		// Deck 1/2 Delete cues
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 64), ZomoAction.ACTION_SP_DELETE_CUE_1);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 65), ZomoAction.ACTION_SP_DELETE_CUE_2);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), ZomoAction.ACTION_SP_DELETE_CUE_3);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 64), ZomoAction.ACTION_SP_DELETE_CUE_1);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 65), ZomoAction.ACTION_SP_DELETE_CUE_2);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 66), ZomoAction.ACTION_SP_DELETE_CUE_3);
	}

}
