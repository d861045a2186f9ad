/*
 * Builds a fixed table that maps controller input strokes to action names, so that each incoming
 * stroke can be looked up as the action to fire. createDefaultMap fills the inherited map field
 * through put and usually pairs two strokes on one action name, one starting with 1 and one with
 * 2. Shared controls such as the crossfader and the browser buttons use a three-argument stroke
 * without that leading number. Some notes also carry a trailing 127 or 0, which lets one button
 * drive separate on and off actions.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;

import java.util.HashMap;

/**
 * Holds the default stroke table for one controller model; the constructor passes the name to
 * MidiCommands unchanged.
 */
public class MidiInputMap_HerculesDJControlMP3_e2 extends MidiCommands {
	public MidiInputMap_HerculesDJControlMP3_e2(String name) {
		super(name);
	}

	/**
	 * Rebuilds the table from scratch on each run, because map gets a new empty HashMap before any
	 * put, so the field no longer holds entries from an earlier run on this object. Many actions
	 * are registered under more than one stroke, so lookups go from stroke to action and not the
	 * other way.
	 */
	@Override
	public void createDefaultMap() {

		map = new HashMap<>();
		// The leading-2 play stroke is note 35, which is 20 above the leading-1 note 15. The same
		// +20 offset holds for cue (14/34), load (17/37), monitor (16/36), sync (18/38) and source
		// (19/39).
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
		put(p1_play, ActionNames.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 35);
		put(p2_play, ActionNames.ACTION_SP_PLAY);

		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
		put(p1_cue, ActionNames.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 34);
		put(p2_cue, ActionNames.ACTION_SP_CUE);

		// Volume uses controller numbers 52 and 57, and the EQ knobs below keep the same spacing
		// of 5 (53/58, 54/59, 55/60). The pitch knobs (50/51) and jog wheels (48/49) sit only 1
		// apart.
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 52);
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 57);
		put(p1_volume, ActionNames.ACTION_MIXER_VOLUME);
		put(p2_volume, ActionNames.ACTION_MIXER_VOLUME);

		MidiStroke p1_pitchKnob = new MidiStroke(1, 0, MIDI_CC, 50);
		MidiStroke p2_pitchKnob = new MidiStroke(2, 0, MIDI_CC, 51);
		put(p1_pitchKnob, ActionNames.ACTION_SP_PITCH_INCREMENTAL);
		put(p2_pitchKnob, ActionNames.ACTION_SP_PITCH_INCREMENTAL);

		// Pitch bend registers both NOTE_ON and NOTE_OFF for notes 11 and 10, so the same action
		// is looked up on press and on release. Play and cue above map only NOTE_ON, so this table
		// holds nothing for their NOTE_OFF.
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 11);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 11);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 10);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 10);
		put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
		put(p1_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 31);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_OFF, 31);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 30);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_OFF, 30);
		put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

		// Search follows the pitch-bend pattern: NOTE_ON and NOTE_OFF of note 13 (forward) and
		// note 12 (backward) both map to the action, so it is looked up on both edges.
		MidiStroke p1_searchForwardOn = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
		MidiStroke p1_searchForwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 13);
		put(p1_searchForwardOn, ActionNames.ACTION_SP_SEARCH_FORWARD);
		put(p1_searchForwardOff, ActionNames.ACTION_SP_SEARCH_FORWARD);

		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 12);
		MidiStroke p1_searchBackwardOff = new MidiStroke(1, 0, MIDI_NOTE_OFF, 12);
		put(p1_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);
		put(p1_searchBackwardOff, ActionNames.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke p2_searchForwardOn = new MidiStroke(2, 0, MIDI_NOTE_ON, 33);
		MidiStroke p2_searchForwardOff = new MidiStroke(2, 0, MIDI_NOTE_OFF, 33);
		put(p2_searchForwardOn, ActionNames.ACTION_SP_SEARCH_FORWARD);
		put(p2_searchForwardOff, ActionNames.ACTION_SP_SEARCH_FORWARD);

		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 32);
		MidiStroke p2_searchBackwardOff = new MidiStroke(2, 0, MIDI_NOTE_OFF, 32);
		put(p2_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);
		put(p2_searchBackwardOff, ActionNames.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
		MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_NOTE_ON, 37);
		put(p1_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);
		put(p2_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);

		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 53);
		put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 58);
		put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);

		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 54);
		put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 59);
		put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID);

		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 55);
		put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 60);
		put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);

		// This stroke has no leading deck number, so one entry serves the single shared control.
		// The same three-argument form is used below for notes 45, 46 and 41 to 44.
		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 56);
		put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER);

		MidiStroke p1_monitorSwitch = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
		put(p1_monitorSwitch, ActionNames.ACTION_MIXER_MONITOR_ONOFF);
		MidiStroke p2_monitorSwitch = new MidiStroke(2, 0, MIDI_NOTE_ON, 36);
		put(p2_monitorSwitch, ActionNames.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 18);
		put(p1_syncToPlayer2, ActionNames.ACTION_SP_SYNC_BPM);
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 38);
		put(p2_syncToPlayer1, ActionNames.ACTION_SP_SYNC_BPM);

		MidiStroke source1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
		MidiStroke source2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 39);
		put(source1, ActionNames.ACTION_SP_SWITCH_PITCH_TIME);
		put(source2, ActionNames.ACTION_SP_SWITCH_PITCH_TIME);

		MidiStroke a1on = new MidiStroke(0, MIDI_NOTE_ON, 46); // Shortcut
		put(a1on, ActionNames.ACTION_MIXER_AUTODJ_AND_NEXT);

		MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 45); // Shortcut
		put(p_scratch, ActionNames.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Assign sampleplayer 1_on slot
		MidiStroke sampleplayerslot1_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 127);
		// The five-argument stroke adds a trailing value that splits one note into two entries:
		// note 5 with 127 gives SLOT1_ON, and the same note with 0 gives SLOT1_OFF. Notes 6 to 8
		// repeat this for slots 2 to 4.
		put(sampleplayerslot1_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_ON);
		MidiStroke sampleplayerslot1_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 5, 0);
		put(sampleplayerslot1_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT1_OFF);

		MidiStroke sampleplayerslot2_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 127);
		put(sampleplayerslot2_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_ON);
		MidiStroke sampleplayerslot2_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 0);
		put(sampleplayerslot2_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT2_OFF);

		MidiStroke sampleplayerslot3_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 127);
		put(sampleplayerslot3_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_ON);
		MidiStroke sampleplayerslot3_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 7, 0);
		put(sampleplayerslot3_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT3_OFF);

		MidiStroke sampleplayerslot4_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
		put(sampleplayerslot4_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_ON);
		MidiStroke sampleplayerslot4_off = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 0);
		put(sampleplayerslot4_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT4_OFF);

		// On the leading-2 side, notes 25 to 28 are the notes 5 to 8 plus 20, and they drive
		// action slots 5 to 8.
		MidiStroke sampleplayerslot7_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 25, 127);
		put(sampleplayerslot7_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_ON);
		MidiStroke sampleplayerslot7_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 25, 0);
		put(sampleplayerslot7_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT5_OFF);

		MidiStroke sampleplayerslot8_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 26, 127);
		put(sampleplayerslot8_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_ON);
		MidiStroke sampleplayerslot8_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 26, 0);
		put(sampleplayerslot8_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT6_OFF);

		MidiStroke sampleplayerslot9_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 27, 127);
		put(sampleplayerslot9_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_ON);
		MidiStroke sampleplayerslot9_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 27, 0);
		put(sampleplayerslot9_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT7_OFF);

		MidiStroke sampleplayerslot10_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 28, 127);
		put(sampleplayerslot10_on, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_ON);
		MidiStroke sampleplayerslot10_off = new MidiStroke(2, 0, MIDI_NOTE_ON, 28, 0);
		put(sampleplayerslot10_off, ActionNames.ACTION_SAMPLEPLAYER_SLOT8_OFF);

		// Loop on Psi A
		MidiStroke p1_loop1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 127);
		// Loop pads 1 to 4 set ranges 1, 2, 4 and 8, so the range doubles with each pad. Only the
		// 127 value is mapped here; unlike the sample slots, these notes have no 0 entry.
		put(p1_loop1, ActionNames.ACTION_SP_SET_LOOP_RANGE_1);

		MidiStroke p1_loop2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 127);
		put(p1_loop2, ActionNames.ACTION_SP_SET_LOOP_RANGE_2);

		MidiStroke p1_loop3 = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 127);
		put(p1_loop3, ActionNames.ACTION_SP_SET_LOOP_RANGE_4);

		MidiStroke p1_loop4 = new MidiStroke(1, 0, MIDI_NOTE_ON, 4, 127);
		put(p1_loop4, ActionNames.ACTION_SP_SET_LOOP_RANGE_8);

		// Loop on Psi B
		MidiStroke p2_loop1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 21, 127);
		// These are the same four ranges on notes 21 to 24, which are notes 1 to 4 plus 20.
		put(p2_loop1, ActionNames.ACTION_SP_SET_LOOP_RANGE_1);

		MidiStroke p2_loop2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 22, 127);
		put(p2_loop2, ActionNames.ACTION_SP_SET_LOOP_RANGE_2);

		MidiStroke p2_loop3 = new MidiStroke(2, 0, MIDI_NOTE_ON, 23, 127);
		put(p2_loop3, ActionNames.ACTION_SP_SET_LOOP_RANGE_4);

		MidiStroke p2_loop4 = new MidiStroke(2, 0, MIDI_NOTE_ON, 24, 127);
		put(p2_loop4, ActionNames.ACTION_SP_SET_LOOP_RANGE_8);

		// Scratch Vinyl
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 48);
		// The jog wheels use controller numbers 48 and 49, one for each leading number, and both
		// map to ACTION_SP_JOGWHEEL.
		put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);

		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 49);
		put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);

		MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 41);
		// Notes 41 and 42 move the row selection in the focused component: 41 maps to previous and
		// 42 to next, per the action names. Notes 43 and 44 move the focus to the table and to the
		// tree.
		put(p_playlistnext, ActionNames.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 42);
		put(p_playlistprev, ActionNames.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 43);
		put(p_playlistfocusplayer1, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATABLE);

		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 44);
		put(p_playlistfocusplayer2, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATREE);
	}
}
