/*
 * Builds the Typhoon lookup from incoming MIDI strokes to action ids. Deck controls appear in
 * pairs: first argument 1 with MIDI channel 0, and 2 with channel 1, using the same note or CC
 * number. Browser, crossfader, effects and focus controls sit on channel 2, with -1 for those not
 * tied to a deck, and master and PFL sit on channel 8. A fifth argument adds a fixed data2 value
 * to the stroke.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * MIDI input map for the Vestax typhoon controller.
 */
public class MidiInputMap_Vestax_typhoon extends MidiKeymap {

	public MidiInputMap_Vestax_typhoon(String umid){
		super(umid);
		
	}
	
	
	
	@Override
	public void createDefaultMap(){
		
		// A new map is created on each call, so entries from an earlier call are dropped.
		map = new HashMap<>();
		// Note numbers here match the strokes ActionMap_Vestax_typhoon defines in initListeners:
		// 50 play, 53 cue, 51 cue start, 70 sync.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 50),	MidiActionIds.ACTION_SP_PLAY);	// Play
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 50),	MidiActionIds.ACTION_SP_PLAY);	// Play
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 53),	MidiActionIds.ACTION_SP_CUE);		// Cue
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 53),	MidiActionIds.ACTION_SP_CUE);		// Cue
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51),	MidiActionIds.ACTION_SP_DIRECT_PLAY);	// Cue Start
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 51),	MidiActionIds.ACTION_SP_DIRECT_PLAY);	// Cue Start
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 70),	MidiActionIds.ACTION_SP_SYNC_BPM);	// Sync
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 70),	MidiActionIds.ACTION_SP_SYNC_BPM);	// Sync
		// Pitch bend up is note 35 and down is note 34 on each deck.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 35),	MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 35),	MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 34),	MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 34),	MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		// CC 14 drives the pitch fader for any value.
		put(new MidiStroke(1, 0, MIDI_CC, 14),		MidiActionIds.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 1, MIDI_CC, 14),		MidiActionIds.ACTION_SP_PITCH_FADER);
		// The same CC 14 also has an entry that carries data2 64, the fader centre, mapped to
		// pitch reset.
		put(new MidiStroke(1, 0, MIDI_CC, 14, 64),	MidiActionIds.ACTION_SP_PITCH_RESET );
		put(new MidiStroke(2, 1, MIDI_CC, 14, 64),	MidiActionIds.ACTION_SP_PITCH_RESET);
		// Loop range uses note 66 to increase and 33 to decrease; note 32 activates the loop.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66),	MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 66),	MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 33),	MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 33),	MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 32),	MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 32),	MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
 
		
		// CC (Faders) deck 1
		put(new MidiStroke(1, 0, MIDI_CC, 21), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 0, MIDI_CC, 22), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 0, MIDI_CC, 23), MidiActionIds.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 0, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_GAIN);
		// CC (Faders) deck 2
		put(new MidiStroke(2, 1, MIDI_CC, 21), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 1, MIDI_CC, 22), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 1, MIDI_CC, 23), MidiActionIds.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 1, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_GAIN);
		
		// Monitor
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 37), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 37), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		
		// Vinyl / CD mode
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 36), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 36), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		
		
		// seeking in the track
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 55), MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 56), MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 55), MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 56), MidiActionIds.ACTION_SP_SEARCH_FORWARD);
		

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 54),	MidiActionIds.ACTION_SP_TRACK_BACKWARD);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 54),	MidiActionIds.ACTION_SP_TRACK_BACKWARD);
		
		
		// CC 16 and CC 17 both feed the jogwheel action, which reads data2 as an offset from 64.
		put(new MidiStroke(1, 0, MIDI_CC, 16),	MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 16),	MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(1, 0, MIDI_CC, 17),	MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 1, MIDI_CC, 17),	MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// Touch on and touch off share note 47 and differ only in data2, 127 or 0.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 127),	MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 47, 127),	MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 0),		MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 1, MIDI_NOTE_ON, 47, 0),		MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		
		// The crossfader is on channel 2 with -1, as it belongs to no single deck.
		put(new MidiStroke(-1, 2, MIDI_CC,  8), MidiActionIds.ACTION_MIXER_CROSSFADER);
		put(new MidiStroke(1, 0, MIDI_CC, 12),  MidiActionIds.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 1, MIDI_CC, 12),  MidiActionIds.ACTION_MIXER_VOLUME);

		// Load Playlist File Selection to Player
		put(new MidiStroke(1, 2, MIDI_NOTE_ON,  96), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON,  97), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		// Playlist Navigation Up and Down
		put(new MidiStroke(-1, 2, MIDI_NOTE_ON,  92), MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		put(new MidiStroke(-1, 2, MIDI_NOTE_ON,  93), MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		// Switching Focus between Playlist and Fader
		put(new MidiStroke(-1, 2, MIDI_NOTE_ON,  38, 127),	MidiActionIds.ACTION_CHANGE_FOCUS );

		// MASTER and PFL
		put(new MidiStroke(1, 8, MIDI_CC, 28), MidiActionIds.ACTION_MIXER_PFL_MIX);
		put(new MidiStroke(1, 8, MIDI_CC, 7), MidiActionIds.ACTION_MIXER_MASTER_VOLUME);
		// FX
		
		put(new MidiStroke(1, 2, MIDI_CC, 81), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);

		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 41),	MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		
		put(new MidiStroke(2, 2, MIDI_CC, 82), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 2, MIDI_NOTE_ON, 40),	MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
	}




}
