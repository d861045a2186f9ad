/*
 * Builds the default table that turns incoming MIDI messages from a two-deck controller into
 * action IDs. createDefaultMap replaces the inherited map with a fresh HashMap. It fills the map
 * by creating a MidiStroke for each control and registering it with put against a constant from
 * MidiActionIds. Most deck controls come in pairs whose strokes differ in the leading argument (1
 * or 2) and in the control number. Mixer-wide controls use the shorter constructor without that
 * argument. Several action IDs are registered under more than one stroke, so lookups go from
 * stroke to action, not the other way.
 */
package com.solvato.midi.reloop;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

/**
 * Keymap for one device: the name passed in is handed straight to MidiKeymap, and all entries come
 * from createDefaultMap.
 */
public class MidiInputMap_Reloop extends MidiKeymap {

	public MidiInputMap_Reloop(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap() {
		// A new map is assigned rather than the old one cleared, so any entries put before this
		// call are discarded.
		map = new HashMap<>();
		// For most deck controls the deck 2 number is the deck 1 number plus 60: play 24 becomes
		// 84, cue 23 becomes 83 and jog wheel 11 becomes 71. The effect controls further down
		// break this pattern.
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 24);
		put(p1_play, MidiActionIds.ACTION_SP_PAUSE);
		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 84);
		put(p2_play, MidiActionIds.ACTION_SP_PAUSE);

		MidiStroke p1_directPlay = new MidiStroke(1, 0, MIDI_NOTE_ON, 25);
		put(p1_directPlay, MidiActionIds.ACTION_SP_PLAY);
		MidiStroke p2_directPlay = new MidiStroke(2, 0, MIDI_NOTE_ON, 85);
		put(p2_directPlay, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 23);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 83);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);

		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 6);
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 66);
		put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);
		put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);

		// Mixer-wide control, built with the three-argument constructor and without the per-deck
		// leading value used above.
		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 18);
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		MidiStroke p1_monitorSwitch = new MidiStroke(1, 0, MIDI_NOTE_ON, 26);
		put(p1_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		MidiStroke p2_monitorSwitch = new MidiStroke(2, 0, MIDI_NOTE_ON, 86);
		put(p2_monitorSwitch, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke p1_changeVinylMode = new MidiStroke(1, 0, MIDI_NOTE_ON, 27);
		put(p1_changeVinylMode,
				MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		MidiStroke p2_changeVinylMode = new MidiStroke(2, 0, MIDI_NOTE_ON, 87);
		put(p2_changeVinylMode,
				MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Control number 71 is used twice on deck 2: here as a CC for the jog wheel and below as a
		// note-on for the flanger switch. The two strokes differ only in message type.
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 11);
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 71);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

		MidiStroke monitor_volume = new MidiStroke(0, MIDI_CC, 16);
		put(monitor_volume, MidiActionIds.ACTION_MIXER_PFL_MIX);

		// The shared CC 15 stroke is routed to master volume, not to a deck EQ.
		MidiStroke p1_eq_high = new MidiStroke(0, MIDI_CC, 15);
		put(p1_eq_high, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

		MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 2);
		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 62);
		put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);
		put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);

		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 3);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 63);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

		// Kill switches pass a fifth argument, 127, that the plain buttons omit; the effect on/off
		// buttons further down use the same form.
		MidiStroke p1_eqHigh_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 20, 127);
		MidiStroke p2_eqHigh_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 80, 127);
		put(p1_eqHigh_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		put(p2_eqHigh_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);

		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 4);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 64);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

		MidiStroke p1_eqMid_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 21, 127);
		MidiStroke p2_eqMid_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 81, 127);
		put(p1_eqMid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		put(p2_eqMid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 5);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 65);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

		MidiStroke p1_eqLow_kill = new MidiStroke(1, 0, MIDI_NOTE_ON, 22, 127);
		MidiStroke p2_eqLow_kill = new MidiStroke(2, 0, MIDI_NOTE_ON, 82, 127);
		put(p1_eqLow_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		put(p2_eqLow_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

		MidiStroke p1_focus = new MidiStroke(1, 0, MIDI_NOTE_ON, 19);
		MidiStroke p2_focus = new MidiStroke(2, 0, MIDI_NOTE_ON, 79);
		put(p1_focus, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		put(p2_focus, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		// Browser navigation: CC 19 moves the row in the focused component and note 30 triggers
		// ACTION_FOCUS_NEXT; both are mixer-wide strokes.
		MidiStroke scrollInPlaylist = new MidiStroke(0, MIDI_CC, 19);
		put(scrollInPlaylist,
				MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);

		MidiStroke loadSelectedFile = new MidiStroke(0, MIDI_NOTE_ON, 30);
		put(loadSelectedFile, MidiActionIds.ACTION_FOCUS_NEXT);

		// Each pitch-bend button is registered for both note-on and note-off of the same note, so
		// press and release both resolve to the bend action.
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 4);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 4);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 3);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_OFF, 3);
		put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 64);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_OFF, 64);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 63);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_OFF, 63);
		put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		// Pitch faders send pitch-bend messages, which carry no control number. The two strokes
		// differ only in their first argument (0 and 1), and setPlayerID then tags them as deck 1
		// and deck 2.
		final MidiStroke p1_pitch = new MidiStroke(0, MIDI_PITCH_BEND);
		p1_pitch.setPlayerID(1);
		put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		final MidiStroke p2_pitch = new MidiStroke(1, MIDI_PITCH_BEND);
		p2_pitch.setPlayerID(2);
		put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		MidiStroke source1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 2);
		MidiStroke source2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 62);
		put(source1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		put(source2, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		// Both decks' sync buttons map to the same ACTION_SP_SYNC_BPM; the mapping itself does not
		// encode a target deck.
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 1);
		put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 61);
		put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);

		// Loop in, out and activate occupy three consecutive notes per deck: 15 to 17 and 75 to
		// 77.
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 75);
		put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 16);
		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 76);
		put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p1_loopActivate = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
		MidiStroke p2_loopActivate = new MidiStroke(2, 0, MIDI_NOTE_ON, 77);
		put(p1_loopActivate, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
		put(p2_loopActivate, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

		// Effect numbers do not follow the plus-60 rule: flanger on/off is 6 and 71, cutoff on/off
		// 11 and 66, and resonance on/off 8 and 73.
		MidiStroke p1_flanger_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 6, 127);
		put(p1_flanger_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		MidiStroke p2_flanger_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 71, 127);
		put(p2_flanger_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		MidiStroke p1_cutoff_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 11, 127);
		put(p1_cutoff_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		MidiStroke p2_cutoff_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 66, 127);
		put(p2_cutoff_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		MidiStroke p1_resonance_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 8, 127);
		put(p1_resonance_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		MidiStroke p2_resonance_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 73, 127);
		put(p2_resonance_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		// The continuous effect knobs are CCs 7, 8 and 9 on deck 1 and 68, 67 and 70 on deck 2, so
		// deck 2's flanger and cutoff numbers run in reverse order.
		MidiStroke p1_flanger = new MidiStroke(1, 0, MIDI_CC, 7);
		put(p1_flanger, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		MidiStroke p2_flanger = new MidiStroke(2, 0, MIDI_CC, 68);
		put(p2_flanger, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);

		MidiStroke p1_cutoff = new MidiStroke(1, 0, MIDI_CC, 8);
		put(p1_cutoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke p2_cutoff = new MidiStroke(2, 0, MIDI_CC, 67);
		put(p2_cutoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);

		MidiStroke p1_resonance = new MidiStroke(1, 0, MIDI_CC, 9);
		put(p1_resonance, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		MidiStroke p2_resonance = new MidiStroke(2, 0, MIDI_CC, 70);
		put(p2_resonance, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
	}


}
