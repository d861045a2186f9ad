/*
 * Builds the table that turns incoming MIDI strokes from a two-deck console into named actions,
 * and rebuilds it when the touchable-jogwheel preference changes. createDefaultMap fills the
 * inherited map through put. Deck controls are registered once with a leading 1 and once with a
 * leading 2. Shared mixer and browser controls use the shorter MidiStroke form. The constructor
 * subscribes the instance to the preferences singleton, and preferenceChange calls
 * createDefaultMap again, so the jogwheel strokes follow the current setting.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * This class only implements the methods we need and uses
 * the default implementation stored in MidiCommands class.
 * The default map is rebuilt when the touchable jogwheel preference changes.
 */
public class MidiInputMap_HerculesDJConsole_DJ4Set extends MidiCommands implements PreferenceChangeListener {

	/**
	 * After the superclass is built, this instance is registered with the preferences singleton,
	 * so later preference events reach preferenceChange below.
	 */
	public MidiInputMap_HerculesDJConsole_DJ4Set(String name) {
		super(name);
		MidiPreferences_Hercules_DJ4Set.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * the device driver supports creating a default map.
	 */
	@Override
	public void createDefaultMap() {
		// A new map is assigned rather than the old one cleared, so a rebuild drops every stroke
		// from the previous build; strokes that exist in only one jogwheel branch, such as touch
		// notes 26 and 58, vanish when the setting is switched off.
		map = new HashMap<>();

		// Each deck control is put twice with the same action, once with a leading 1 and once with
		// a leading 2. Most deck 2 buttons are 32 above deck 1 (play 14 and 46, cue 13 and 45),
		// and faders are 8 apart (volume CC 3 and 11). Pitch bend and search differ by 38 (30 and
		// 68) and load by 1 (74 and 75), so no single offset holds.
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 14);
		put(p1_play, ActionNames.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 46);
		put(p2_play, ActionNames.ACTION_SP_PLAY);
		
		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 13);
		put(p1_cue, ActionNames.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 45);
		put(p2_cue, ActionNames.ACTION_SP_CUE);
		
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 3);
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 11);
		put(p1_volume, ActionNames.ACTION_MIXER_VOLUME);
		put(p2_volume, ActionNames.ACTION_MIXER_VOLUME);
		
		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 5);
		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 13);
		put(p1_pitch, ActionNames.ACTION_SP_PITCH_FADER);
		put(p2_pitch, ActionNames.ACTION_SP_PITCH_FADER);
		
		// Each pitch bend note is put twice, with a fifth argument of 127 and of 0, as separate
		// strokes bound to the same bend action, so both values of note 30 (and 29, 68, 67) have
		// an entry.
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 127);
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 30, 0);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 127);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 29, 0);
		
		put(p1_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
		put(p1_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);		
		put(p1_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
		put(p1_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);

		MidiStroke p2_pitchBendUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 127);
		MidiStroke p2_pitchBendUp2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 68, 0);
		MidiStroke p2_pitchBendDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 127);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 67, 0);
		
		put(p2_pitchBendUp, ActionNames.ACTION_SP_PITCH_BEND_UP);
		put(p2_pitchBendUp2, ActionNames.ACTION_SP_PITCH_BEND_UP);		
		put(p2_pitchBendDown, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
		put(p2_pitchBendDown2, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
		
		MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 32);
		put(p1_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);
		MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 70);
		put(p2_searchForward, ActionNames.ACTION_SP_SEARCH_FORWARD);
				
		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_NOTE_ON, 31);
		put(p1_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);
		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
		put(p2_searchBackward, ActionNames.ACTION_SP_SEARCH_BACKWARD);
		
		MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_NOTE_ON, 74);
		put(p1_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);
		MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_NOTE_ON, 75);
		put(p2_loadSelectedFile, ActionNames.ACTION_SP_LOAD_SELECTED_FILE);
		
		// equalizers
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 6);
		put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 14);
		put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);
		
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 7);
		put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 15);
		put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID);
		
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 8);
		put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 16);
		put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);
		
		// crossfader, master volume, pfl mix
		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 34);
		put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER);		
		MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 33);		
		put(master_volume, ActionNames.ACTION_MIXER_MASTER_VOLUME);
		MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 35);		
		put(pflMix, ActionNames.ACTION_MIXER_PFL_MIX);
		MidiStroke headphoneVol = new MidiStroke(0, MIDI_CC, 4);		
		put(headphoneVol, ActionNames.ACTION_MIXER_PFL_MIX);
		
		// jogwheels with pitch controls		
		if (MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel()){
			MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MIDI_CC, 1);		
			put(p1_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND);		
			MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MIDI_CC, 9);		
			put(p2_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL_PITCHBEND);
			
			// jogwheel touch actions
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 127), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(1, 0, MIDI_NOTE_ON, 26, 0), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF);
			put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 127), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_ON);
			put(new MidiStroke(2, 0, MIDI_NOTE_ON, 58, 0), ActionNames.ACTION_SP_JOGWHEEL_TOUCH_OFF);
			
			// CC 36 and 37 map to the jogwheel action in both branches; only CC 1 and 9 and the
			// touch notes change with the preference.
			MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 36);		
			put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
			MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 37);		
			put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
		}else{					
			MidiStroke p1_jogwheel_pitch = new MidiStroke(1, 0, MIDI_CC, 1);		
			put(p1_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL);		
			MidiStroke p2_jogwheel_pitch = new MidiStroke(2, 0, MIDI_CC, 9);		
			put(p2_jogwheel_pitch, ActionNames.ACTION_SP_JOGWHEEL);
			
			MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 36);		
			put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
			MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 37);		
			put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
		}
		
		// sync buttons
		MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_NOTE_ON, 17);
		put(p1_sync, ActionNames.ACTION_SP_SYNC_BPM);
		MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_NOTE_ON, 49);
		put(p2_sync, ActionNames.ACTION_SP_SYNC_BPM);
		
		// cue point buttons
		MidiStroke p1_cue1 = new MidiStroke(1, 0, MIDI_NOTE_ON, 7);
		put(p1_cue1, ActionNames.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke p1_cue2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 8);
		put(p1_cue2, ActionNames.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke p1_cue3 = new MidiStroke(1, 0, MIDI_NOTE_ON, 9);
		put(p1_cue3, ActionNames.ACTION_SP_LOAD_CUEPOINT_3);
		
		MidiStroke p2_cue1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 39);
		put(p2_cue1, ActionNames.ACTION_SP_LOAD_CUEPOINT_1);
		MidiStroke p2_cue2 = new MidiStroke(2, 0, MIDI_NOTE_ON, 40);
		put(p2_cue2, ActionNames.ACTION_SP_LOAD_CUEPOINT_2);
		MidiStroke p2_cue3 = new MidiStroke(2, 0, MIDI_NOTE_ON, 41);
		put(p2_cue3, ActionNames.ACTION_SP_LOAD_CUEPOINT_3);		
				
		// Loop
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 1, 127);
		put(p1_loopIn, ActionNames.ACTION_SP_SET_LOOP_IN);
		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 2, 127);
		put(p1_loopOut, ActionNames.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p1_loopOnOff = new MidiStroke(1, 0, MIDI_NOTE_ON, 3, 127);
		put(p1_loopOnOff, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);
		
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 33, 127);
		put(p2_loopIn, ActionNames.ACTION_SP_SET_LOOP_IN);
		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 34, 127);
		put(p2_loopOut, ActionNames.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p2_loopOnOff = new MidiStroke(2, 0, MIDI_NOTE_ON, 35, 127);
		put(p2_loopOnOff, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);
		
		// Loop range increase/decrease
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 19), ActionNames.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(1, 0, MIDI_NOTE_ON, 20), ActionNames.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 51), ActionNames.ACTION_SP_SET_LOOP_RANGE_INCREASE);
		put(new MidiStroke(2, 0, MIDI_NOTE_ON, 52), ActionNames.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		
		// Monitor on/off
		MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 15);		
		put(p1_monitoronoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);		
		MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 47);
		put(p2_monitoronoff, ActionNames.ACTION_MIXER_MONITOR_ONOFF);
		
		// CD <-> Vinyl mode		
		MidiStroke p_scratch = new MidiStroke(0, MIDI_NOTE_ON, 61);		
		put(p_scratch, ActionNames.ACTION_SP_SWITCH_VINYL_CD_MODE);
		
		// Playlist controls
		MidiStroke p_playlistnext = new MidiStroke(0, MIDI_NOTE_ON, 64);		
		put(p_playlistnext, ActionNames.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);	
		MidiStroke p_playlistprev = new MidiStroke(0, MIDI_NOTE_ON, 65);		
		put(p_playlistprev, ActionNames.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		// Change playlist focus
		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_NOTE_ON, 62);		
		put(p_playlistfocusplayer1, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_NOTE_ON, 63);		
		put(p_playlistfocusplayer2, ActionNames.ACTION_GUI_SET_FOCUS_TO_FATREE);
		// AutoDJ
		MidiStroke a1on = new MidiStroke(0, MIDI_NOTE_ON, 60);		
		put(a1on, ActionNames.ACTION_MIXER_AUTODJ_AND_NEXT);
		// Change focus
		put(new MidiStroke(0, MIDI_CC, 2), ActionNames.ACTION_CHANGE_FOCUS);
		// Talkover manual
		put(new MidiStroke(0, MIDI_NOTE_ON, 83), ActionNames.ACTION_MIXER_TALKOVER_MANUAL);
	}

	/**
	 * Only an event whose key equals "touchable_jogwheel" triggers a rebuild; any other preference
	 * event leaves the current map untouched.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {		
		if (evt.getKey().equals("touchable_jogwheel")){			
			createDefaultMap();
		}		
	}
}
