/*
 * Builds the BCD2000 table that maps incoming MIDI messages to action ids. createDefaultMap
 * replaces the inherited map with a new HashMap and calls put once per control. Most strokes pass
 * 1 or 2 as their first argument, which pairs the deck controls, while crossfader, talkover, next,
 * PFL mix and the GUI switches use a three-argument form without that value. Two
 * MidiPreferences_BCD2000 flags are read while the map is built and choose the pitch-bend and EQ
 * mappings, so changing them takes effect only when createDefaultMap runs again.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;

@SuppressWarnings("serial")
public class MidiInputMap_BCD2000 extends MidiKeymap {

	public MidiInputMap_BCD2000(String name) {
		super(name);
	}

	@Override
	public void createDefaultMap() {

		// Starting from a new map drops every earlier entry, including those made under other
		// preference values.
		map = new HashMap<>();

		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13);
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1B);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x12);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x1A);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);

		// The pitch faders are control changes 0x0B and 0x0C, while the transport buttons above
		// are note-on messages.
		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 0x0B);
		put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 0x0C);
		put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		// Pitch bend up
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03);
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x09);
		// Pitch bend down
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x08);
		// The flag defaults to false, which gives the pitch-bend actions; when it is true the same
		// four notes step the pitch value instead, e.g. player 1 note 0x03 triggers
		// ACTION_SP_PITCH_VALUE_UP.
		if (MidiPreferences_BCD2000.getInstance().isUsePitchBendButtonsForPitchValue()) {
			put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
			put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
			put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
			put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
		} else {
			put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
			put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
			put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
			put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		}
		MidiStroke tovManual = new MidiStroke(0, MIDI_NOTE_ON, 0x1E);
		put(tovManual, MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL);

		MidiStroke next = new MidiStroke(0, MIDI_NOTE_ON, 0x1D);
		put(next, MidiActionIds.ACTION_MIXER_NEXT);

		// Loop In
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F);
		put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x17);
		put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);
		// Loop Out
		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x05);
		put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x0B);
		put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		// Sync Player 1 to Player 2
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10);
		put(p1_syncToPlayer2, MidiActionIds.ACTION_SP_SYNC_BPM);
		// Sync Player 2 to Player 1
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x23);
		put(p2_syncToPlayer1, MidiActionIds.ACTION_SP_SYNC_BPM);

		// Start FF
		MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01);
		put(p1_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		// Start FF
		MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x07);
		put(p2_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		// Start Rew
		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x00);
		put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		// Start Rew
		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x06);
		put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 0x11);
		put(pflMix, MidiActionIds.ACTION_MIXER_PFL_MIX);

		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 0x03);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 0x07);
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 0x04);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 0x08);
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 0x05);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 0x09);
		MidiStroke p1_eqHigh_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0C);
		MidiStroke p2_eqHigh_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x14);
		MidiStroke p1_eqMid_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0D);
		MidiStroke p2_eqMid_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x15);
		MidiStroke p1_eqLow_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0E);
		MidiStroke p2_eqLow_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x16);

		// The mid band and its kill button are mapped the same way whatever the EQ order flag
		// says.
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

		put(p1_eqMid_kill_on, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		put(p2_eqMid_kill_on, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

		// The default, true, keeps the wiring as named: player 1 CC 0x03 is EQ high and CC 0x05 is
		// EQ low. When false, the high and low pairs swap for knobs and kill notes alike, so CC
		// 0x03 becomes EQ low and note 0x0C becomes the low kill.
		if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder()) {
			put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
			put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
			put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
			put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
			put(p1_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
			put(p2_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
			put(p1_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
			put(p2_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		} else {
			put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_LOW);
			put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_LOW);
			put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_HIGH);
			put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_HIGH);
			put(p1_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
			put(p2_eqHigh_kill_on, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
			put(p1_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
			put(p2_eqLow_kill_on, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		}

		// Volume is CC 0x00 for player 1 and 0x02 for player 2; 0x01 between them is the
		// crossfader, which has no deck value.
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 0x00);
		put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);

		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 0x02);
		put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);

		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 0x01);
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		// Player 1's jog wheel uses the higher number, 0x13, and player 2's uses 0x12.
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 0x13);
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 0x12);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

		// Notes 0x11 and 0x19 trigger the jog-mode action, whatever the variable names say.
		MidiStroke p1_mute = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11);
		put(p1_mute, MidiActionIds.ACTION_MIDI_JOG_MODE);

		MidiStroke p2_mute = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x19);
		put(p2_mute, MidiActionIds.ACTION_MIDI_JOG_MODE);

		MidiStroke p1_mon_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x23);
		put(p1_mon_onoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke p2_mon_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x24);
		put(p2_mon_onoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 0x06);
		put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);

		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 0x0A);
		put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);

		// FX 1
		MidiStroke fx1 = new MidiStroke(1, 0, MIDI_CC, 0x0D);
		put(fx1, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		// FX 2
		MidiStroke fx2 = new MidiStroke(1, 0, MIDI_CC, 0x0E);
		put(fx2, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		// FX 3
		MidiStroke fx3 = new MidiStroke(2, 0, MIDI_CC, 0x0F);
		put(fx3, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		// FX 4
		MidiStroke fx4 = new MidiStroke(2, 0, MIDI_CC, 0x10);
		put(fx4, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		// FX 1
		MidiStroke fx1_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1F);
		put(fx1_onff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		// FX 2
		MidiStroke fx2_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20);
		put(fx2_onff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		// FX 3
		MidiStroke fx3_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x21);
		put(fx3_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		// FX 4
		MidiStroke fx4_onoff= new MidiStroke(2, 0, MIDI_NOTE_ON, 0x22);
		put(fx4_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		// Deckless note 0x04 switches the tool panel, and note 0x0A switches the console mode.
		MidiStroke changeToolSwitchPanel = new MidiStroke(0, MIDI_NOTE_ON, 0x04);
		put(changeToolSwitchPanel, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		MidiStroke changeConsoleMode1 = new MidiStroke(0, MIDI_NOTE_ON, 0x0A);
		put(changeConsoleMode1, MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE);
		// Player 1 sync is put again with the same values as p1_syncToPlayer2, and player 2 gets
		// note 0x18 as a further sync key beside 0x23.
		MidiStroke syncP1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x10);
		put(syncP1, MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke syncP2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x18);
		put(syncP2, MidiActionIds.ACTION_SP_SYNC_BPM);
	}
}
