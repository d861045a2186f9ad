/*
 * Builds the table that turns incoming controller messages into named actions, one entry per
 * button, knob, fader or wheel. Each MidiStroke pairs a deck number (1 or 2, or -1 for controls
 * serving both decks) with a MIDI channel, message type and controller or note number, and
 * sometimes a fixed data value. Deck 1 controls sit on channel 0, deck 2 on channel 1, and shared
 * mixer and browser controls on channels 2 and 8. The note numbers match the LED strokes the
 * action map sends back, so each button lights on the note it presses.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.ActionConstants;
import com.solvato.midi.MidiInputMap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

public class MidiInputMap_Vestax_typhoon extends MidiInputMap {
	public MidiInputMap_Vestax_typhoon(String name) {
		super(name);
	}

	@Override
	protected void createDefaultMap() {
		// A fresh map is assigned on every call, so anything put earlier is discarded and the
		// table holds only these entries.
		map = new HashMap<MidiStroke, String>();

		//		---------- buttons ----------
		// PLAY 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x32), ActionConstants.ACTION_SP_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x32), ActionConstants.ACTION_SP_PLAY);

		// CUE 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x35), ActionConstants.ACTION_SP_CUE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x35), ActionConstants.ACTION_SP_CUE);

		// CUE START 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x33), ActionConstants.ACTION_SP_DIRECT_PLAY);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x33), ActionConstants.ACTION_SP_DIRECT_PLAY);

		// SYNC 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x46), ActionConstants.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x46), ActionConstants.ACTION_SP_SYNC_BPM);

		// PITCH BEND UP 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23), ActionConstants.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x23), ActionConstants.ACTION_SP_PITCH_BEND_UP);

		// PITCH BEND DOWN 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x22), ActionConstants.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x22), ActionConstants.ACTION_SP_PITCH_BEND_DOWN);

		//Pitch Control
		put(new MidiStroke(1, 0, MIDI_CC, 0x0E), ActionConstants.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 1, MIDI_CC, 0x0E), ActionConstants.ACTION_SP_PITCH_FADER);
		// These entries add the fixed value 0x40 to the same controller 0x0E, binding that one
		// fader position to pitch reset next to the general fader entry; 0x40 is the value the
		// action map sets as data2CenterValue.
		put(new MidiStroke(1, 0, MIDI_CC, 0x0E, 0x40), ActionConstants.ACTION_SP_PITCH_RESET);
		put(new MidiStroke(2, 1, MIDI_CC, 0x0E, 0x40), ActionConstants.ACTION_SP_PITCH_RESET);

		// LOOP Beat Increase/Decrease/Loop On 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x42), ActionConstants.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x42), ActionConstants.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x21), ActionConstants.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x21), ActionConstants.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20), ActionConstants.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x20), ActionConstants.ACTION_SP_SET_LOOP_ACTIVATE);

		// EQ HI, MID, LOW and GAIN 1/2
		put(new MidiStroke(1, 0, MIDI_CC, 0x15), ActionConstants.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 0x16), ActionConstants.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 0x17), ActionConstants.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 0, MIDI_CC, 0x14), ActionConstants.ACTION_MIXER_GAIN);

		put(new MidiStroke(2, 1, MIDI_CC, 0x15), ActionConstants.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 0x16), ActionConstants.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 1, MIDI_CC, 0x17), ActionConstants.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 1, MIDI_CC, 0x14), ActionConstants.ACTION_MIXER_GAIN);

		// Monitor 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x25), ActionConstants.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x25), ActionConstants.ACTION_MIXER_MONITOR_ONOFF);

		// Vinyl/mp3
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x24), ActionConstants.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x24), ActionConstants.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// SEARCH 1/2 BACKWARD AND FORWARD
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x37), ActionConstants.ACTION_SP_SEARCH_BACKWARD);
		// Backward and forward search differ only in note, 0x37 and 0x38, on each deck's own
		// channel.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x38), ActionConstants.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x37), ActionConstants.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x38), ActionConstants.ACTION_SP_SEARCH_FORWARD);

		// TRACK BACKWARD
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x36), ActionConstants.ACTION_SP_TRACK_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x36), ActionConstants.ACTION_SP_TRACK_BACKWARD);

		//		---------- others ----------
		// jogwheel seek 1/2
		put(new MidiStroke(1, 0, MIDI_CC, 0x10), ActionConstants.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 0x10), ActionConstants.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(1, 0, MIDI_CC, 0x11), ActionConstants.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 0x11), ActionConstants.ACTION_SP_JOGWHEEL);

		// jogwheel touch 1/2
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2f, 127), ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2f, 127), ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 0x2f, 0), ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 0x2f, 0), ActionConstants.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		// crossfader
		put(new MidiStroke(-1, 2, MIDI_CC, 8), ActionConstants.ACTION_MIXER_CROSSFADER);

		// channel volume control 1/2
		put(new MidiStroke(1, 0, MIDI_CC, 0x0c), ActionConstants.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 1, MIDI_CC, 0x0c), ActionConstants.ACTION_MIXER_VOLUME);

		// load selected track 1/2
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 0x60), ActionConstants.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x61), ActionConstants.ACTION_SP_LOAD_SELECTED_FILE);

		// playlist selection control 
		put(new MidiStroke(-1, 2, MIDI_NOTE_ON, 0x5c), ActionConstants.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		put(new MidiStroke(-1, 2, MIDI_NOTE_ON, 0x5d), ActionConstants.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		// change focus between playlist and library
		put(new MidiStroke(-1, 2, MIDI_NOTE_ON, 0x26, 127), ActionConstants.ACTION_CHANGE_FOCUS);

		// PFL/MIX switch
		put(new MidiStroke(1, 8, MIDI_CC, 0x1c), ActionConstants.ACTION_MIXER_PFL_MIX);

		// Master Volume
		put(new MidiStroke(1, 8, MIDI_CC, 0x07), ActionConstants.ACTION_MIXER_MASTER_VOLUME);

		// Filters
		put(new MidiStroke(1, 2, MIDI_CC, 0x51), ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF);
		// The cutoff on/off notes 0x29 and 0x28 on channel 2 are the same notes the action map
		// uses for the cutoff LEDs.
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 0x29), ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 2, MIDI_CC, 0x52), ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 0x28), ActionConstants.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
	}
}
