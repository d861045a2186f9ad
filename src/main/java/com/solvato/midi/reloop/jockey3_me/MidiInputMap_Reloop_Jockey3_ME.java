/*
 * Builds the table that maps incoming controller messages to action ids for both decks. Each entry
 * puts a MidiStroke key with an action id into a fresh HashMap, so running createDefaultMap again
 * drops earlier entries. Deck buttons use the same note numbers in two groups, (1, 0, ...) and (2,
 * 1, ...). Each deck's pitch-bend stroke gets its player id through setPlayerID. Mixer knobs are
 * control-change entries, and sixteen sampler slots share eight notes across the two groups.
 */
package com.solvato.midi.reloop.jockey3_me;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

public class MidiInputMap_Reloop_Jockey3_ME extends MidiKeymap {

	public MidiInputMap_Reloop_Jockey3_ME(final String deviceName) {
		super(deviceName);
	}

	@Override
	public void createDefaultMap() {
		map = new HashMap<>();
		
		// First-deck buttons, keyed by note number; the second deck below repeats these notes, for
		// example 0x1A for play on both.
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x1A), MidiActionIds.ACTION_SP_PLAY); 
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x19), MidiActionIds.ACTION_SP_CUE);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x18), MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x17), MidiActionIds.ACTION_SP_SYNC_BPM);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x56), MidiActionIds.ACTION_GUI_SHOW_MASTER);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x58), MidiActionIds.ACTION_GUI_SHOW_MIXER);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x59), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		// This stroke carries no note number and gets player 1 through setPlayerID after
		// construction; the deck 2 stroke below passes 1 instead of 0 and gets player 2.
		MidiStroke pitch = null;
		pitch = new MidiStroke(0, MIDI_PITCH_BEND);
		pitch.setPlayerID(1);
		
		put(pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x1C), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
	
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x2A), MidiActionIds.ACTION_SP_PITCH_BEND_UP); 
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x29), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		
		
		
		// Pitch value up and down use notes 0x69 and 0x68, apart from the pitch-bend buttons on
		// 0x2A and 0x29.
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x69), MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x68), MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
	
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x44), MidiActionIds.ACTION_SP_SET_LOOP_IN);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x45), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		// Two notes, 0x05 and 0x06, both trigger loop activation.
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x05), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE); 
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x06), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x07), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x08), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x08), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
	
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x1B), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		
		// Second deck: the same note numbers as the first, with 2 and 2-1, that is 1, as the first
		// two arguments.
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x1A), MidiActionIds.ACTION_SP_PLAY);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x19), MidiActionIds.ACTION_SP_CUE);
	 	put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x18), MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x17), MidiActionIds.ACTION_SP_SYNC_BPM);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x56), MidiActionIds.ACTION_GUI_SHOW_MASTER);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x58), MidiActionIds.ACTION_GUI_SHOW_MIXER);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x59), MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		MidiStroke pitch2 = null;
		pitch2 = new MidiStroke(1, MIDI_PITCH_BEND);
		pitch2.setPlayerID(2);
		
		put(pitch2, MidiActionIds.ACTION_SP_PITCH_FADER);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x1C), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x2A), MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x29), MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x69), MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x68), MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x44), MidiActionIds.ACTION_SP_SET_LOOP_IN);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x45), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x05), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x06), MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x07), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x08), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x08), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x1B), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
	
		// Mixer
		// Poti bedienen
		put (new MidiStroke(0,MIDI_CC,0x36), MidiActionIds.ACTION_MIXER_PFL_MIX);
		// Both decks' knobs pass 0 as the second argument and differ only by controller number:
		// 0x2D to 0x31 for the first deck and 0x6C to 0x70 for the second, in the order gain,
		// high, mid, low, volume.
		put (new MidiStroke(1,0,MIDI_CC,0x2D), MidiActionIds.ACTION_MIXER_GAIN);
		put (new MidiStroke(1,0,MIDI_CC,0x2E), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put (new MidiStroke(1,0,MIDI_CC,0x2F), MidiActionIds.ACTION_MIXER_EQ_MID);
		put (new MidiStroke(1,0,MIDI_CC,0x30), MidiActionIds.ACTION_MIXER_EQ_LOW);
		
		put (new MidiStroke(2,0,MIDI_CC,0x6C), MidiActionIds.ACTION_MIXER_GAIN);
		put (new MidiStroke(2,0,MIDI_CC,0x6D), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put (new MidiStroke(2,0,MIDI_CC,0x6E), MidiActionIds.ACTION_MIXER_EQ_MID);
		put (new MidiStroke(2,0,MIDI_CC,0x6F), MidiActionIds.ACTION_MIXER_EQ_LOW);
	
		put (new MidiStroke(1,0,MIDI_CC,0x31), MidiActionIds.ACTION_MIXER_VOLUME);
		put (new MidiStroke(2,0,MIDI_CC,0x70), MidiActionIds.ACTION_MIXER_VOLUME);
	
		// There is a single crossfader entry, under the first argument 1.
		put (new MidiStroke(1,0,MIDI_CC,0x37), MidiActionIds.ACTION_MIXER_CROSSFADER);
		
		//Drums Button On
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x4a, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
		// Sampler entries carry a fifth argument, 0x7F, that the other button entries lack. Slots
		// 1 to 8 use notes 0x4a to 0x51 in the first group, and slots 9 to 16 use the same notes
		// in the second.
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x4b, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x4c, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x4d, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x4e, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x4f, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x50, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put (new MidiStroke(1,0,MIDI_NOTE_ON, 0x51, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x4a, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x4b, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x4c, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x4d, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x4e, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x4f, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x50, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON);
		put (new MidiStroke(2,2-1,MIDI_NOTE_ON, 0x51, 0x7F), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON);
	}
}
