/*
 * Builds the default input table for a two-deck controller: createDefaultMap swaps in an empty
 * HashMap, then registers MidiStroke keys, each paired with an ActionNames constant through the
 * inherited put. Deck 1 controls use channel 1 and deck 2 controls use channel 2. Both decks
 * register the same action names, so a deck's stroke differs from its twin only in channel and in
 * note or controller number. Buttons produce MIDI_NOTE_ON strokes, while faders, knobs and jog
 * wheels produce MIDI_CC strokes. The crossfader, the vinyl mode button and the playlist and focus
 * keys use a constructor form with no channel argument. Strokes given a trailing 127 or 0 split
 * one button's press and release into separate actions.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

public class MidiInputMap_HerculesDJControlInstinct extends MidiCommands { 

	
	/**
	 * Only forwards name to MidiCommands; the receiver passes its device id string here.
	 */
	public MidiInputMap_HerculesDJControlInstinct(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap() {
		// Replaces whatever map was there, so calling this a second time starts from empty rather
		// than merging; every put below follows this reset.
		map = new HashMap<>();

		/* Channel #1 = Player 1 = Deck 1
		 * Channel #2 = Player 2 = Deck 2*/

		/* Play */
		MidiStroke p1_play = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 22);
		// Deck 2 buttons sit 26 note numbers above their deck 1 counterparts: play is note 22 on
		// channel 1 and 22 + 26 = 48 on channel 2. The same offset holds below for cue, pitch
		// bend, search, load, monitor, sync, sample slots, effects, cue points, loops and jog
		// touch.
		put(p1_play, ActionNames.ACTION_SP_PLAY); // => SamplePlayer 1
		MidiStroke p2_play = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 48);
		put(p2_play, ActionNames.ACTION_SP_PLAY); // => SamplePlayer 2

		/* Cue */
		MidiStroke p1_cue = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 21);
		put(p1_cue, ActionNames.ACTION_SP_CUE); // => SamplePlayer 1
		MidiStroke p2_cue = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 47);
		put(p2_cue, ActionNames.ACTION_SP_CUE); // => SamplePlayer 2

		/* Volume Faders */
		MidiStroke p1_volume = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 54);
		// Deck 2 faders and EQ knobs use controller numbers 5 higher than deck 1: volume 54
		// becomes 59, EQ high 55 becomes 60, mid 56 becomes 61 and low 57 becomes 62, leaving
		// controller 58 for the crossfader.
		MidiStroke p2_volume = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 59);
		put(p1_volume, ActionNames.ACTION_MIXER_VOLUME); // => Mixer SamplePlayer 1
		put(p2_volume, ActionNames.ACTION_MIXER_VOLUME); // => Mixer SamplePlayer 2

		/* Player Speed Knobs */
		MidiStroke p1_pitchKnob = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 52);
		// The pitch knobs take adjacent controller numbers, 52 for deck 1 and 53 for deck 2; the
		// jog wheel pairs further down follow the same pattern with 48/49 and 50/51.
		MidiStroke p2_pitchKnob = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 53);
		put(p1_pitchKnob, ActionNames.ACTION_SP_PITCH_INCREMENTAL); //=> SamplePlayer 1
		put(p2_pitchKnob, ActionNames.ACTION_SP_PITCH_INCREMENTAL);  //=> SamplePlayer 2

		/* Player 1 Pitch Bend Buttons-Channel 1,Note On-18,+ 17,-*/
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 18);
		// Pitch bend and search buttons are plain presses with no value argument, like play and
		// cue.
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 17);
		put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP); //=> SamplePlayer 1
		put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN); //=> SamplePlayer 1

		/* Player 2 Pitch Bend Buttons-Channel 2,Note On-44 +, 43 - */
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 44);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 43);
		put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP); //=> SamplePlayer 2
		put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN); //=> SamplePlayer 2

		/* Player 1 Search Buttons-Channel 1,Note On-20,+ 19,-*/
		MidiStroke p1_searchForwardOn = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 20);
		put(p1_searchForwardOn, ActionNames.ACTION_SP_SEARCH_FORWARD); //=> SamplePlayer 1
		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 19);
		put(p1_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD); //=> SamplePlayer 1

		/* Player 2 Search Buttons-Channel 2,Note On-46,+ 45,-*/
		MidiStroke p2_searchForwardOn = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 46);
		put(p2_searchForwardOn, ActionNames.ACTION_SP_SEARCH_FORWARD); //=> SamplePlayer 2
		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 45);
		put(p2_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD); //=> SamplePlayer 2

		/* Load Buttons Player 1 and 2 */
		MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 25);
		MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 51);
		put(p1_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE); //=> SamplePlayer 1
		put(p2_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE); //=> SamplePlayer 2

		// --- Mixer

		/* EQ High Player 1 */
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 55);
		put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH); //=> Mixer SamplePlayer 1

		/* EQ High Player 2 */
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 60);
		put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH); //=> Mixer SamplePlayer 2

		/* EQ Mid Player 1 */
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 56);
		put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID); //=> Mixer SamplePlayer 1

		/* EQ Mid Player 2 */
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 61);
		put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID); //=> Mixer SamplePlayer 2

		/* EQ Low Player 1 */
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 57);
		put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW); //=> Mixer SamplePlayer 1

		/* EQ Low Player 2 */
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 62);
		put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW); //=> Mixer SamplePlayer 2

		/* Crossfader Mixer */
		MidiStroke crossfader = new MidiStroke(0,MidiCommands.MIDI_CC, 58);
		put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER); //=> Mixer Crossfader

		/* Monitor Switch SamplePlayer 1 */
		MidiStroke p1_monitorSwitch = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 24);
		put(p1_monitorSwitch, ActionNames.ACTION_MIXER_MONITOR_ONOFF); //=> Mixer SamplePlayer 1

		/* Monitor Switch SamplePlayer 2 */
		MidiStroke p2_monitorSwitch = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 50);
		put(p2_monitorSwitch, ActionNames.ACTION_MIXER_MONITOR_ONOFF); //=> Mixer SamplePlayer 2

		/* Button on Capture/Sync Player 1 */
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 23);
		put(p1_syncToPlayer2, ActionNames.ACTION_SP_SYNC_BPM); //=> SamplePlayer 1

		/* Button on Capture/Sync Player 2 */
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 49);
		put(p2_syncToPlayer1, ActionNames.ACTION_SP_SYNC_BPM); //=> SamplePlayer 2

		/* Button Bottom on jogwheel => switch vinyl mode, scratching  = on & off */
		MidiStroke p_scratch = new MidiStroke(0, MidiCommands.MIDI_NOTE_ON, 53);
		put(p_scratch, ActionNames.ACTION_SP_SWITCH_VINYL_CD_MODE);

		/* Preview Sampleplayer-Sidebar */
		MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 5,127);
		put(sampleplayerslot1_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_ON); 
		MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 5,0);
		put(sampleplayerslot1_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_OFF); 

		MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 6,127);
		put(sampleplayerslot2_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_ON); 
		MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 6,0);
		put(sampleplayerslot2_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_OFF); 

		MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 7,127);
		put(sampleplayerslot3_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_ON); 
		MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 7,0);
		put(sampleplayerslot3_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_OFF); 

		MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 8,127);
		put(sampleplayerslot4_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_ON); 
		MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 8,0);
		put(sampleplayerslot4_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_OFF); 

		// Channel 2 notes 31 to 34 feed slots 5 to 8, continuing after the four channel 1 slots on
		// notes 5 to 8.
		MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 31,127);
		put(sampleplayerslot7_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_ON); 
		MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 31,0);
		put(sampleplayerslot7_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_OFF); 

		MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 32,127);
		put(sampleplayerslot8_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_ON); 
		MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 32,0);
		put(sampleplayerslot8_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_OFF); 

		MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 33,127);
		put(sampleplayerslot9_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_ON); 
		MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 33,0);
		put(sampleplayerslot9_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_OFF); 

		MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 34,127);
		put(sampleplayerslot10_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_ON); 
		MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 34,0);
		put(sampleplayerslot10_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_OFF); 

		/* Effects On/Off Buttons Left Side of Main Deck */
		MidiStroke p1_effect_flanger = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 1);
		put(p1_effect_flanger, ActionNames.ACTION_MIXER_EFFECTS_FLANGER_ONOFF); 
		MidiStroke p1_effect_cutoff = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON,2);
		put(p1_effect_cutoff, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF); 
		MidiStroke p1_effect_reso = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 3);
		put(p1_effect_reso, ActionNames.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF); 

		/*Effects On/Off Buttons Right Side of Main Deck */
		MidiStroke p2_effect_flanger = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 27);
		put(p2_effect_flanger, ActionNames.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		MidiStroke p2_effect_cutoff = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 28);
		put(p2_effect_cutoff, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF); 
		MidiStroke p2_effect_reso = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 29);
		put(p2_effect_reso, ActionNames.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF); 

		/* Load Cue Points - 1 to 4 */

		/* Cue Point 1 - 4 Player 1 */
		MidiStroke loadcue1_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 13, 127);
		put(loadcue1_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_1); //=> SamplePlayer 1
		MidiStroke loadcue2_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 14, 127);
		put(loadcue2_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_2); //=> SamplePlayer 1
		MidiStroke loadcue3_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 15, 127);
		put(loadcue3_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_3); //=> SamplePlayer 1
		MidiStroke loadcue4_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 16, 127);
		put(loadcue4_p1, ActionNames.ACTION_SP_LOAD_CUEPOINT_4); //=> SamplePlayer 1

		/* Cue Point 1 - 4 Player 2 */
		MidiStroke loadcue1_p2 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 39, 127);
		put(loadcue1_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_1); //=> SamplePlayer 2
		MidiStroke loadcue2_p2 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 40, 127);
		put(loadcue2_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_2); //=> SamplePlayer 2
		MidiStroke loadcue3_p2 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 41, 127);
		put(loadcue3_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_3); //=> SamplePlayer 2
		MidiStroke loadcue4_p2 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 42, 127);
		put(loadcue4_p2, ActionNames.ACTION_SP_LOAD_CUEPOINT_4); //=> SamplePlayer 2

		/* Loop Range Set */
		MidiStroke p1_loop1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 9,127);
		put(p1_loop1, ActionNames.ACTION_SP_SET_LOOP_RANGE_1);
		MidiStroke p1_loop2 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 10,127);
		put(p1_loop2, ActionNames.ACTION_SP_SET_LOOP_RANGE_2);
		MidiStroke p1_loop3 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 11,127);
		put(p1_loop3, ActionNames.ACTION_SP_SET_LOOP_RANGE_4);
		MidiStroke p1_loop4 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 12,127);
		put(p1_loop4, ActionNames.ACTION_SP_SET_LOOP_RANGE_8);

		// Deck 2 repeats the 1, 2, 4, 8 ranges on notes 35 to 38.
		MidiStroke p2_loop1 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 35,127);
		put(p2_loop1, ActionNames.ACTION_SP_SET_LOOP_RANGE_1);
		MidiStroke p2_loop2 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 36,127);
		put(p2_loop2, ActionNames.ACTION_SP_SET_LOOP_RANGE_2);
		MidiStroke p2_loop3 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 37,127);
		put(p2_loop3, ActionNames.ACTION_SP_SET_LOOP_RANGE_4);
		MidiStroke p2_loop4 = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 38,127);
		put(p2_loop4, ActionNames.ACTION_SP_SET_LOOP_RANGE_8);

		/* Jogwheel Pitch Bending */
		MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 48);
		put(p1_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND);
		MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 49);
		put(p2_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND);

		/* Jogwheel Scratching */
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 50);
		put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL_SCRATCHING);
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MidiCommands.MIDI_CC, 51);
		put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL_SCRATCHING);

		/* Jogwheel On & Off Touch */
		MidiStroke p1_jogwheel_touch_on = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 26,127);
		put(p1_jogwheel_touch_on, ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON);
		MidiStroke p1_jogwheel_touch_off = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 26,0);
		put(p1_jogwheel_touch_off, ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		MidiStroke p2_jogwheel_touch_on = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 52,127);
		put(p2_jogwheel_touch_on, ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON);
		MidiStroke p2_jogwheel_touch_off = new MidiStroke(2, 0, MidiCommands.MIDI_NOTE_ON, 52,0);
		put(p2_jogwheel_touch_off, ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF);

		/* + - on Playlist for Selecting Rows */
		MidiStroke p_playlistnext = new MidiStroke(0, MidiCommands.MIDI_NOTE_ON, 54);
		put(p_playlistnext, ActionNames.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		MidiStroke p_playlistprev = new MidiStroke(0, MidiCommands.MIDI_NOTE_ON, 55);
		put(p_playlistprev, ActionNames.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		/* Focus buttons: 56 - file table, 57 - file tree */
		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MidiCommands.MIDI_NOTE_ON, 56);
		put(p_playlistfocusplayer1, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MidiCommands.MIDI_NOTE_ON, 57);
		put(p_playlistfocusplayer2, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATREE);
		
	}
}
