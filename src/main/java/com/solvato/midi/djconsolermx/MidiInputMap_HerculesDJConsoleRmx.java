/*
 * Builds the default table from Hercules DJ Console Rmx control-change strokes to player, mixer,
 * playlist and GUI actions, and rebuilds it when a console preference changes. The constructor
 * registers the keymap as a listener on the shared console preferences. createDefaultMap replaces
 * the inherited map and fills it with stroke-to-action entries, reading the swap-pitch/volume and
 * scratch-for-auto-DJ preferences along the way. preferenceChange calls createDefaultMap again for
 * one preference key, so the map matches both preferences as they were read at the latest build.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * MIDI keymap for Hercules DJ Console Rmx Midi Controller
 *
 */
public class MidiInputMap_HerculesDJConsoleRmx extends MidiKeymap implements PreferenceChangeListener {
	/**
	 * Cached preferences singleton, filled lazily by getPrefs and null until its first call.
	 */
	private MidiPreferences_HerculesConsole prefs;

	/**
	 * MidiReceiver_HerculesDJConsoleRmx passes its device id string as the name, which goes to the
	 * superclass unchanged.
	 */
	public MidiInputMap_HerculesDJConsoleRmx(String name) {
		super(name);
		// Registration goes through getPrefs, which also fills the prefs field; this is what hooks
		// preferenceChange up to the console preferences.
		getPrefs().addPreferencesChangeListener(this);
	}
	
	/**
	 * Fetches the singleton on first use and returns the same cached reference on every later
	 * call.
	 */
	public MidiPreferences_HerculesConsole getPrefs() {
		if (prefs == null)
			prefs = MidiPreferences_HerculesConsole.getInstance();
		return prefs;
	}


	@Override
	public void createDefaultMap() {		
		// A fresh HashMap replaces the inherited map on each build, so a rebuild triggered by
		// preferenceChange drops every earlier entry before the new ones are put.
		map = new HashMap<>();
		
		//CC
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_CC, 0x0b);
		// Deck-side strokes take a leading 1 or 2 and a controller number of their own, while both
		// sides map to the same action id, e.g. play is 0x0b with 1 and 0x23 with 2; the action is
		// identical for both, so the stroke is the only part that differs.
		put(p1_play, MidiActionIds.ACTION_SP_PLAY);

		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_CC, 0x23);
		put(p2_play, MidiActionIds.ACTION_SP_PLAY);


		MidiStroke p1_encue = new MidiStroke(1, 0, MIDI_CC, 0x0c);
		put(p1_encue, MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON);

		MidiStroke p2_encue = new MidiStroke(2, 0, MIDI_CC, 0x24);
		put(p2_encue, MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON);


		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_CC, 0x0d);
		put(p1_cue, MidiActionIds.ACTION_SP_CUE);

		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_CC, 0x25);
		put(p2_cue, MidiActionIds.ACTION_SP_CUE);
		
		
		// With the swap preference set, the pitch controllers drive volume and the volume
		// controllers 0x32/0x3c drive the pitch fader. The preference is read once per build.
		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 0x31);
		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 0x3b);
		// This local is reused for the volume strokes further down, so the pitch and volume
		// controllers flip together from a single read.
		boolean swapPitchVolume = MidiPreferences_HerculesConsole.getInstance().isSwapPitchVolume();
		if (swapPitchVolume) {
			put(p1_pitch, MidiActionIds.ACTION_MIXER_VOLUME);		
			put(p2_pitch, MidiActionIds.ACTION_MIXER_VOLUME);
		} else {
			put(p1_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
			put(p2_pitch, MidiActionIds.ACTION_SP_PITCH_FADER);
		}

		MidiStroke p1_pitchReset = new MidiStroke(1, 0, MIDI_CC, 0x11);
		put(p1_pitchReset, MidiActionIds.ACTION_SP_PITCH_RESET);

		MidiStroke p2_pitchReset = new MidiStroke(2, 0, MIDI_CC, 0x20);
		put(p2_pitchReset, MidiActionIds.ACTION_SP_PITCH_RESET);
		

		MidiStroke p1_searchForward = new MidiStroke(1, 0, MIDI_CC, 0x0a);
		put(p1_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);

		MidiStroke p2_searchForward = new MidiStroke(2, 0, MIDI_CC, 0x22);
		put(p2_searchForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);


		MidiStroke p1_searchBackward = new MidiStroke(1, 0, MIDI_CC, 0x09);
		put(p1_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);

		MidiStroke p2_searchBackward = new MidiStroke(2, 0, MIDI_CC, 0x21);
		put(p2_searchBackward, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
	
		MidiStroke p1_loadSelectedFile = new MidiStroke(1, 0, MIDI_CC, 0x12);
		put(p1_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);

		MidiStroke p2_loadSelectedFile = new MidiStroke(2, 0, MIDI_CC, 0x16);
		put(p2_loadSelectedFile, MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 0x34);
		put(p1_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);

		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 0x3e);
		put(p2_eqHigh, MidiActionIds.ACTION_MIXER_EQ_HIGH);


		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 0x35);
		put(p1_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);

		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 0x3f);
		put(p2_eqMid, MidiActionIds.ACTION_MIXER_EQ_MID);


		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 0x36);
		put(p1_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);

		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 0x40);
		put(p2_eqLow, MidiActionIds.ACTION_MIXER_EQ_LOW);


		// The three-argument form has no leading 1 or 2; it is used for controls put only once,
		// such as the crossfader, master and monitor knobs, the scratch button and the playlist
		// and focus buttons.
		MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 0x39);
		put(crossfader, MidiActionIds.ACTION_MIXER_CROSSFADER);

		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 0x32);
		// With swap on, 0x32 goes to the pitch fader while 0x31 went to volume; with swap off each
		// controller keeps its own action, so either way each of the two actions gets exactly one
		// controller per side.
		put(p1_volume, swapPitchVolume ? MidiActionIds.ACTION_SP_PITCH_FADER : MidiActionIds.ACTION_MIXER_VOLUME);

		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 0x3c);
		put(p2_volume, swapPitchVolume ? MidiActionIds.ACTION_SP_PITCH_FADER : MidiActionIds.ACTION_MIXER_VOLUME);

		MidiStroke master_volume = new MidiStroke(0, MIDI_CC, 0x38);
		put(master_volume, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

		MidiStroke monitor_volume = new MidiStroke(0, MIDI_CC, 0x3a);
		put(monitor_volume, MidiActionIds.ACTION_MIXER_PFL_MIX);

		MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 0x37);
		put(pflMix, MidiActionIds.ACTION_MIXER_PAN);
		
		MidiStroke bt_source1 = new MidiStroke(1, 0, MIDI_CC, 0x13);
		put(bt_source1, MidiActionIds.ACTION_MIXER_SOURCE);

		MidiStroke bt_source2 = new MidiStroke(2, 0, MIDI_CC, 0x17);
		put(bt_source2, MidiActionIds.ACTION_MIXER_SOURCE);
		
		MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 0x33);
		put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);

		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 0x3d);
		put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);


		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 0x2f);
		put(p1_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);

		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 0x30);
		put(p2_jogwheel, MidiActionIds.ACTION_SP_JOGWHEEL);
				
		
		// Deck 1 kill switches sit on consecutive controllers 0x0e, 0x0f and 0x10 for high, mid
		// and low; deck 2 mirrors them at 0x26 to 0x28.
		MidiStroke p1_eq_high_kill = new MidiStroke(1, 0, MIDI_CC, 0x0e);
		put(p1_eq_high_kill, MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		MidiStroke p1_eq_mid_kill = new MidiStroke(1, 0, MIDI_CC, 0x0f);
		put(p1_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		MidiStroke p1_eq_low_kill = new MidiStroke(1, 0, MIDI_CC, 0x10);
		put(p1_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		
		MidiStroke p2_eq_high_kill = new MidiStroke(2, 0, MIDI_CC, 0x26);
		put(p2_eq_high_kill,MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		MidiStroke p2_eq_mid_kill = new MidiStroke(2, 0, MIDI_CC, 0x27);
		put(p2_eq_mid_kill, MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		MidiStroke p2_eq_low_kill = new MidiStroke(2, 0, MIDI_CC, 0x28);
		put(p2_eq_low_kill, MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		
		MidiStroke p1_sync = new MidiStroke(1, 0, MIDI_CC, 0x07);
		put(p1_sync, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		MidiStroke p2_sync = new MidiStroke(2, 0, MIDI_CC, 0x1f);
		put(p2_sync, MidiActionIds.ACTION_SP_SYNC_BPM);
		
		MidiStroke switchPitchTime1 = new MidiStroke(1, 0, MIDI_CC, 0x08);
		put(switchPitchTime1, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		
		MidiStroke switchPitchTime2 = new MidiStroke(2, 0, MIDI_CC, 0x15);
		put(switchPitchTime2, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		
		
		MidiStroke switchfunctions_p1 = new MidiStroke(1, 0, MIDI_CC, 0x13);
		// put takes MidiFunctionAction constants here as well as the MidiActionIds values used
		// everywhere else.
		put(switchfunctions_p1, MidiFunctionAction.ACTION_MIDI_SWITCH_FUNCTION_MODE);
		
		MidiStroke switchfunctions_p2 = new MidiStroke(2, 0, MIDI_CC, 0x17);
		put(switchfunctions_p2, MidiFunctionAction.ACTION_MIDI_SWITCH_FUNCTION_MODE);
		
		// The five-argument form adds a value, so one controller yields two entries: controller
		// 0x01 with value 0x7f maps to FUNCTION_1_ON, and 0x01 with value 0 maps to
		// FUNCTION_1_OFF.
		MidiStroke p1_function1_on = new MidiStroke(1, 0, MIDI_CC, 0x01, 0x7f);
		put(p1_function1_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_1_ON);
		MidiStroke p1_function1_off = new MidiStroke(1, 0, MIDI_CC, 0x01, 0);
		put(p1_function1_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_1_OFF);
		
		MidiStroke p1_function2_on = new MidiStroke(1, 0, MIDI_CC, 0x02, 0x7f);
		put(p1_function2_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_2_ON);
		MidiStroke p1_function2_off = new MidiStroke(1, 0, MIDI_CC, 0x02, 0);
		put(p1_function2_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_2_OFF);
		
		MidiStroke p1_function3_on = new MidiStroke(1, 0, MIDI_CC, 0x03, 0x7f);
		put(p1_function3_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_3_ON);
		MidiStroke p1_function3_off = new MidiStroke(1, 0, MIDI_CC, 0x03, 0);
		put(p1_function3_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_3_OFF);
		
		MidiStroke p1_function4_on = new MidiStroke(1, 0, MIDI_CC, 0x04, 0x7f);
		put(p1_function4_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_4_ON);
		MidiStroke p1_function4_off = new MidiStroke(1, 0, MIDI_CC, 0x04, 0);
		put(p1_function4_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_4_OFF);
		
		MidiStroke p1_function5_on = new MidiStroke(1, 0, MIDI_CC, 0x05, 0x7f);
		put(p1_function5_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_5_ON);
		MidiStroke p1_function5_off = new MidiStroke(1, 0, MIDI_CC, 0x05, 0);
		put(p1_function5_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_5_OFF);
		
		MidiStroke p1_function6_on = new MidiStroke(1, 0, MIDI_CC, 0x06, 0x7f);
		put(p1_function6_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_6_ON);
		MidiStroke p1_function6_off = new MidiStroke(1, 0, MIDI_CC, 0x06, 0);
		put(p1_function6_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_6_OFF);		
		
		// Deck 2 function buttons run from 0x19 to 0x1e for functions 1 to 6 with the same 0x7f/0
		// pairing; e.g. 0x1b with 0x7f gives FUNCTION_3_ON, and 0x1b with 0 gives FUNCTION_3_OFF.
		MidiStroke p2_function1_on = new MidiStroke(2, 0, MIDI_CC, 0x19, 0x7f);
		put(p2_function1_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_1_ON);
		MidiStroke p2_function1_off = new MidiStroke(2, 0, MIDI_CC, 0x19, 0);
		put(p2_function1_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_1_OFF);
		
		MidiStroke p2_function2_on = new MidiStroke(2, 0, MIDI_CC, 0x1a, 0x7f);
		put(p2_function2_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_2_ON);
		MidiStroke p2_function2_off = new MidiStroke(2, 0, MIDI_CC, 0x1a, 0);
		put(p2_function2_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_2_OFF);
		
		MidiStroke p2_function3_on = new MidiStroke(2, 0, MIDI_CC, 0x1b, 0x7f);
		put(p2_function3_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_3_ON);
		MidiStroke p2_function3_off = new MidiStroke(2, 0, MIDI_CC, 0x1b, 0);
		put(p2_function3_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_3_OFF);
		
		MidiStroke p2_function4_on = new MidiStroke(2, 0, MIDI_CC, 0x1c, 0x7f);
		put(p2_function4_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_4_ON);
		MidiStroke p2_function4_off = new MidiStroke(2, 0, MIDI_CC, 0x1c, 0);
		put(p2_function4_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_4_OFF);
		
		MidiStroke p2_function5_on = new MidiStroke(2, 0, MIDI_CC, 0x1d, 0x7f);
		put(p2_function5_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_5_ON);
		MidiStroke p2_function5_off = new MidiStroke(2, 0, MIDI_CC, 0x1d, 0);
		put(p2_function5_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_5_OFF);
		
		MidiStroke p2_function6_on = new MidiStroke(2, 0, MIDI_CC, 0x1e, 0x7f);
		put(p2_function6_on, MidiFunctionAction.ACTION_MIDI_FUNCTION_6_ON);
		MidiStroke p2_function6_off = new MidiStroke(2, 0, MIDI_CC, 0x1e, 0);
		put(p2_function6_off, MidiFunctionAction.ACTION_MIDI_FUNCTION_6_OFF);
		
		MidiStroke p1_monitoronoff = new MidiStroke(1, 0, MIDI_CC, 0x14);
		put(p1_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke p2_monitoronoff = new MidiStroke(2, 0, MIDI_CC, 0x18);
		put(p2_monitoronoff, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);

		// Read fresh on each build; when preferenceChange sees "use_scratch_button_for_autodj" it
		// rebuilds, and this value then decides whether 0x29 triggers auto-DJ-and-next or switches
		// vinyl/CD mode.
		boolean useScratchButtonForAutoDJ = MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ();
		MidiStroke p_scratch = new MidiStroke(0, MIDI_CC, 0x29);
		if (useScratchButtonForAutoDJ) {
			put(p_scratch, MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);
		} else {
			put(p_scratch, MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		}
		
		MidiStroke p_playlistnext = new MidiStroke(0, MIDI_CC, 0x2a); 
		put(p_playlistnext, MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);

		MidiStroke p_playlistprev = new MidiStroke(0, MIDI_CC, 0x2b);
		put(p_playlistprev, MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE);
		
		MidiStroke p_playlistfocusplayer1 = new MidiStroke(0, MIDI_CC, 0x2d);
		put(p_playlistfocusplayer1, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE);
		
		MidiStroke p_playlistfocusplayer2 = new MidiStroke(0, MIDI_CC, 0x2c);
		put(p_playlistfocusplayer2, MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE);
		
		MidiStroke tovManual = new MidiStroke(0, MIDI_CC, 0x2e);
		put(tovManual, MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL);
		
	}

	/**
	 * Only one key triggers a rebuild, and any other key leaves the current map as it is. Because
	 * the rebuild re-reads both preferences, a changed swap setting also takes effect at that
	 * point.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		if (evt.getKey().equals("use_scratch_button_for_autodj")) {
			createDefaultMap();
		}
	}

}
