/*
 * Builds this controller's default table from incoming MIDI messages to action IDs. Most controls
 * appear as a pair of rows that differ in the first constructor argument (1 or 2) and in the note
 * or controller number. The crossfader and sampler rows use -1 there instead. Jog and touch rows
 * feed the jogwheel actions that ActionMap_Icon_Idj registers.
 */
package com.solvato.midi.icon.i_dj.idj;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * iCON iDJ 控制器的默认MIDI输入映射
 */
public class MidiInputMap_Icon_Idj extends MidiKeymap {
	
	public MidiInputMap_Icon_Idj(final String deviceUMID) {
		super(deviceUMID);
	}

	@Override
	public  void createDefaultMap() {
		// Replaces any earlier map, so calling this again rebuilds the table from scratch rather
		// than adding to it.
		map = new HashMap<>();
		
		// Paired rows map different note numbers to one action, and the numbers do not follow a
		// shared pattern: play is note 70 in the first row and 55 in the second.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 70), MidiActionIds.ACTION_SP_PLAY);		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 55), MidiActionIds.ACTION_SP_PLAY);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 51), MidiActionIds.ACTION_SP_CUE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 71), MidiActionIds.ACTION_SP_CUE);

		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 52), MidiActionIds.ACTION_SP_SET_LOOP_IN);		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 54), MidiActionIds.ACTION_SP_SET_LOOP_IN);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 50), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 56), MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 101), MidiActionIds.ACTION_SP_SYNC_BPM);		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 103), MidiActionIds.ACTION_SP_SYNC_BPM);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 66), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 67), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);

		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 102), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 104), MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		
		
		
		
		
		// Controllers 16 and 17 go to the general jogwheel action, whose handler picks pitch,
		// scratch or frame search. Controllers 18 and 19 go to the scratch-only action. Both
		// handlers read the value as an offset from 64.
		put(new MidiStroke(1, 0, MIDI_CC, 16), MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 0, MIDI_CC, 17), MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(1, 0, MIDI_CC, 18), MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING);
		put(new MidiStroke(2, 0, MIDI_CC, 19), MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING);
		// Touch rows use note 47 in both rows and add a fifth argument. A value of 127 maps to
		// touch-on and 0 to touch-off, so the same note yields two actions depending on its value.
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 47, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 47, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 47, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		
		// The crossfader has a single -1 row, while volume and the other mixer controls have one
		// row for each first-argument value.
		put(new MidiStroke(-1, 0, MIDI_CC, 8), MidiActionIds.ACTION_MIXER_CROSSFADER);		
		put(new MidiStroke(1, 0, MIDI_CC, 12), MidiActionIds.ACTION_MIXER_VOLUME);		
		put(new MidiStroke(2, 0, MIDI_CC, 13), MidiActionIds.ACTION_MIXER_VOLUME);		

		// EQ controller numbers run in different orders: the first row uses 20, 21, 23 for high,
		// mid, low, and the second uses 27, 25, 24.
		put(new MidiStroke(1, 0, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_EQ_HIGH);		
		put(new MidiStroke(1, 0, MIDI_CC, 21), MidiActionIds.ACTION_MIXER_EQ_MID);		
		put(new MidiStroke(1, 0, MIDI_CC, 23), MidiActionIds.ACTION_MIXER_EQ_LOW);		
		
		put(new MidiStroke(1, 0, MIDI_CC, 30), MidiActionIds.ACTION_MIXER_PAN);		
		put(new MidiStroke(1, 0, MIDI_CC, 28), MidiActionIds.ACTION_MIXER_GAIN);		
		put(new MidiStroke(2, 0, MIDI_CC, 27), MidiActionIds.ACTION_MIXER_EQ_HIGH);		
		put(new MidiStroke(2, 0, MIDI_CC, 25), MidiActionIds.ACTION_MIXER_EQ_MID);		
		put(new MidiStroke(2, 0, MIDI_CC, 24), MidiActionIds.ACTION_MIXER_EQ_LOW);		
		put(new MidiStroke(2, 0, MIDI_CC, 31), MidiActionIds.ACTION_MIXER_PAN);		
		put(new MidiStroke(2, 0, MIDI_CC, 29), MidiActionIds.ACTION_MIXER_GAIN);		

		put(new MidiStroke(1, 0, MIDI_CC, 14), MidiActionIds.ACTION_SP_PITCH_FADER);		
		put(new MidiStroke(2, 0, MIDI_CC, 15), MidiActionIds.ACTION_SP_PITCH_FADER);
		
		
		// There are eight sampler slots, each an ON/OFF pair on one note split by value 127 or 0.
		// Slots 1 to 4 use notes 85, 88, 91, 76 with second argument 0; slots 5 to 8 use notes 78,
		// 79, 82, 83 with second argument 1.
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 85, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 85, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 88, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 88, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 91, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 91, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);

		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 76, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 76, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 78, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 78, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 79, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 79, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);

		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 82, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 82, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);

		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 83, 127), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
		put(new MidiStroke(-1, 1, MIDI_NOTE_ON, 83, 0), MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);
		
	}
}
