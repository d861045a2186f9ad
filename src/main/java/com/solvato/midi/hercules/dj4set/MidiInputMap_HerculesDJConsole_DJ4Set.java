/*
 * Maps Hercules DJ 4Set MIDI messages to application action ids. createDefaultMap throws away the
 * previous table and registers one MidiStroke per control, mostly as deck-one/deck-two pairs, plus
 * strokes with no deck number for shared mixer and browser controls. The jogwheel entries depend
 * on the touchable-jogwheel preference as read at build time. The constructor subscribes to those
 * preferences, so a change to that key rebuilds the whole table. Strokes built with a fifth value
 * register the 0x7F and 0x00 forms of a note as separate entries.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * MIDI input map for the Hercules DJ 4Set; rebuilt when the touchable jogwheel preference changes.
 */
public class MidiInputMap_HerculesDJConsole_DJ4Set extends MidiKeymap implements PreferenceChangeListener {

	/**
	 * After super(name), the map subscribes itself to the DJ 4Set preferences so that
	 * preferenceChange can rebuild it. Nothing in this class unsubscribes it again.
	 */
	public MidiInputMap_HerculesDJConsole_DJ4Set(String name) {
		super(name);
		MidiPreferences_Hercules_DJ4Set.getInstance().addPreferencesChangeListener(this);
	}

	@Override
	public void createDefaultMap() {
		// A fresh HashMap replaces the old table, so a rebuild drops every earlier entry. Jogwheel
		// touch entries vanish once the preference has been switched off. The preference is read
		// only once per build.
		map = new HashMap<>();

		// PH1 CUE
		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0D);
		// Strokes built with four values carry no data byte. The first argument, 1 or 2, is all
		// that separates deck one's stroke from deck two's, and both decks share the same action
		// id.
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		// PH2 CUE
		MidiStroke p2_cue = new MidiStroke(2, 0,  MIDI_NOTE_ON, 0x2D);
		// Most deck-two buttons sit 0x20 above deck one's, for example cue 0x0D→0x2D, play
		// 0x0E→0x2E and sync 0x11→0x31. Pitch bend, search and load use other numbers, so each
		// pair has to be checked on its own.
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);

		// P1 VOL
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 0x03);
		// Deck two's controller numbers are deck one's plus 8: volume 0x03→0x0B, pitch fader
		// 0x05→0x0D. The EQ knobs (0x06→0x0E, 0x07→0x0F, 0x08→0x10) and the jogwheel CC
		// (0x01→0x09) follow the same offset.
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 0x0B);
		put(p1_volume, MidiActionIds.ACTION_MIXER_VOLUME);
		put(p2_volume, MidiActionIds.ACTION_MIXER_VOLUME);

		// PH1 PIT FADER
		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 0x05);
		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 0x0D);
		put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
		put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);

		// PH1 Pitch Bend (P1 Pitch Bend down=1d / up= 0x1e)
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1E, 0x7F);
		// Both the 0x7F and 0x00 forms of each pitch-bend note map to the same action, so the same
		// action id is looked up on press and on release.
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1E, 0x00);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1D, 0x7F);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1D, 0x00);
		put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		// PH2 Pitch Bend (P2 Pitch Bend down=0x43 / up= 0x44)
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x44, 0x7F);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x44, 0x00);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x43, 0x7F);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x43, 0x00);
		put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);

		// PH1 SEARCH (P1 >> 0x20 <<0x1f)
		MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x20);
		// Each search direction has its own note, registered only in the four-value form with no
		// separate press or release entries.
		put(p1_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		// PH2 SEARCH (P2 >> 0x46 <<0x45)
		MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x46);
		put(p2_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		// PH1 SEARCH (P1 >> 0x20 <<0x1f)
		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x1F);
		put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		// PH2 SEARCH (P2 >> 0x46 <<0x45)
		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x45);
		put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		// PH1 Play
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0E);
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		// PH2 Play
		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2E);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);

		//PH1 - Load selected File
		MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x4A);
		// The load buttons use adjacent notes, 0x4A and 0x4B, rather than the 0x20 offset of the
		// other deck buttons.
		put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		//PH2 - Load selected File
		MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4B);
		put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		// EQ TRACKS
		// P1 EQ HIGH
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 0x06);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 0x0E);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

		// P1 EQ MID
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 0x07);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 0x0F);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

		// P1 EQ LOW
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 0x08);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 0x10);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

		// Crossfader
		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 0x22);
		// Strokes built with three arguments have no deck number. They are used for controls
		// shared by both decks, such as crossfader, master volume and the PFL knobs.
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		// Mastervolume
		MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 0x21);
		put(master_volume, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

		// pflmix
		MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 0x23);
		put(pflMix, MidiActionIds.ACTION_MIXER_PFL_MIX);

		// headphonevol
		MidiStroke headphoneVol = new MidiStroke(0, MIDI_CC, 0x04);
		put(headphoneVol, MidiActionIds.ACTION_MIXER_PFL_MIX);

		// Check if jogwheel should be used in touched mode
		if(MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel()) {
			// Jogwheel normal behaviour
	        MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MIDI_CC, 0x01); // Channel 1
			// With the preference on, CC 0x01/0x09 drive jogwheel pitch bend and notes 0x1A/0x3A
			// report touch (0x7F) and release (0x00). CC 0x24/0x25 go to ACTION_SP_JOGWHEEL as
			// scratch.
			put(p1_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);
			MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MIDI_CC, 0x09); // Channel 2
			put(p2_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND);
			put(new MidiStroke(1, 0x00, MIDI_NOTE_ON, 0x1A, 0x7F), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON); // PH1 Jogwheel if touched
			put(new MidiStroke(1, 0x00, MIDI_NOTE_ON, 0x1A, 0x00), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF); // PH1 Jogwheel if released
			put(new MidiStroke(2, 0x00, MIDI_NOTE_ON, 0x3A, 0x7F), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON); // PH2 Jogwheel if touched
			put(new MidiStroke(2, 0x00, MIDI_NOTE_ON, 0x3A, 0x00), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF); // PH2 Jogwheel if released
			// JOGWHEEL SCRATCH
			MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 0x24); // Channel 1
			put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
			MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 0x25); // Channel 2
			put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		} else {
			// Jogwheel works always as scratch
	        MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MIDI_CC, 0x01); // Channel 1
			// With the preference off, all four jogwheel CCs (0x01, 0x09, 0x24, 0x25) go to
			// ACTION_SP_JOGWHEEL. Nothing maps notes 0x1A/0x3A, so touching the wheel finds no
			// entry in this table.
			put(p1_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL);
			MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MIDI_CC, 0x09); // Channel 2
			put(p2_jogwheel_pitch, MidiActionIds.ACTION_SP_JOGWHEEL);
			// JOGWHEEL SCRATCH
			MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 0x24); // Channel 1
			put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
			MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 0x25); // Channel 2
			put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
		}

		// Sync1
		MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x11);
		put(p1_sync, MidiActionIds.ACTION_SP_SYNC_BPM);

		// Sync2
		MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x31);
		put(p2_sync, MidiActionIds.ACTION_SP_SYNC_BPM);

		// CUE slot 1-3 - load
		MidiStroke p1_cue1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x07);
		// Cue point buttons 1–3 are consecutive notes on each deck (0x07–0x09 and 0x27–0x29), each
		// tied to its own numbered load action.
		put(p1_cue1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke p1_cue2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x08);
		put(p1_cue2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke p1_cue3 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x09);
		put(p1_cue3, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);

		MidiStroke p2_cue1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x27);
		put(p2_cue1, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke p2_cue2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x28);
		put(p2_cue2, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke p2_cue3 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x29);
		put(p2_cue3, MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3);

		// PH1 loop in
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x01, 0x7F);
		// The loop buttons register only the 0x7F form, so unlike pitch bend the matching 0x00
		// stroke has no entry.
		put(p1_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);

		// PH1 loop out
		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x02, 0x7F);
		put(p1_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		// PH1 loop on and off
		MidiStroke p1_loopOnOff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x03, 0x7F);
		put(p1_loopOnOff, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

		// PH2 loop in
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x21, 0x7F);
		put(p2_loopIn, MidiActionIds.ACTION_SP_SET_LOOP_IN);

		// PH2 loop out
		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x22, 0x7F);
		put(p2_loopOut, MidiActionIds.ACTION_SP_SET_LOOP_OUT);

		// PH2 loop on and off
		MidiStroke p2_loopOnOff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x23, 0x7F);
		put(p2_loopOnOff, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);

		// PH1 Loop range increase
		MidiStroke p1_loop_range_increase = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x13);
		put(p1_loop_range_increase, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);

		// PH1 Loop range decrease
		MidiStroke p1_loop_range_decrease = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x14);
		put(p1_loop_range_decrease, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		// PH2 Loop range increase
		MidiStroke p2_loop_range_increase = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x33);
		put(p2_loop_range_increase, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);

		// PH2 Loop range decrease
		MidiStroke p2_loop_range_decrease = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34);
		put(p2_loop_range_decrease, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);

		// PH1 monitor on / off
		MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x0F);
		put(p1_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// PH2 monitor on / off
		MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x2F);
		put(p2_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// Scratch switch action
		MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 0x3D);
		// The remaining strokes are deckless: buttons for vinyl/CD mode, playlist navigation and
		// focus, auto DJ and talk-over, and one CC knob, 0x02, for changing focus.
		put(p_scratch, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);

		// Playlist next button
		MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 0x40);
		put(p_playlistnext, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		// Playlist previous button
		MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 0x41);
		put(p_playlistprev, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		// Playlist focus player 1 button
		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 0x3E);
		put(p_playlistfocusplayer1, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		
		// Playlist focus player 2 button
		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 0x3F);
		put(p_playlistfocusplayer2, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE);
		
		// Auto DJ and next
		MidiStroke a1on = new MidiStroke(0, MIDI_NOTE_ON, 0x3C);
		put(a1on, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);
		
		// Focus switch knob for browser
		MidiStroke browserfocusknob = new MidiStroke(0, MIDI_CC, 0x02);
		put(browserfocusknob, MidiActionIds.ACTION_CHANGE_FOCUS);
		
		// Talk over
		MidiStroke pTalkover = new MidiStroke(0, MIDI_NOTE_ON, 0x53);
		put(pTalkover, MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// The whole table is rebuilt only for the touchable_jogwheel key. Changes to any other
		// preference key leave the map as it is.
		if (evt.getKey().equals("touchable_jogwheel")) {
			createDefaultMap();
		}
	}
}
