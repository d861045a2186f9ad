/*
 * Builds the table that turns incoming MIDI messages from a two-deck controller into action id
 * strings, and rebuilds it when some preferences change. createDefaultMap fills the inherited map
 * field through put. It makes one MidiStroke per control. Most come in p1_/p2_ pairs that differ
 * in their first argument (1 or 2) and in note or controller number, while the three-argument form
 * is used for single shared controls. Three choices depend on preference values read during the
 * build: the 0x48 button's action, the pitch buttons' mode, and whether the crossfader is bound at
 * all. The constructor registers the instance as a listener, and preferenceChange calls
 * createDefaultMap again for two keys.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * MidiInputMap_TotalControl stores a Map of MidiStrokes (MIDI Events) and
 * actionIDStrings to be used in conjuction with action maps.
 * 
 */
public class MidiInputMap_TotalControl extends MidiKeymap implements PreferenceChangeListener{

	/**
	 * Cached preferences singleton. It stays null until getPrefs first runs. createDefaultMap
	 * reads MidiPreferences_TotalControl.getInstance() directly instead, so its choices do not
	 * depend on this field having been set.
	 */
	private MidiPreferences_TotalControl prefs;
	
	/**
	 * Creates a new MidiInputMap_TotalControl
	 */
	public MidiInputMap_TotalControl(String numarkKeymap) {
		// This registration is what lets a change to CONTROL_AUTO_DJ or the crossfader setting
		// rebuild the map.
		super(numarkKeymap);
		// The listener is added only after super(...) has returned, so preference changes made
		// before this point are not seen by this instance.
		getPrefs().addPreferencesChangeListener(this);
	}


	/**
	 * @return the prefs
	 */
	public MidiPreferences_TotalControl getPrefs() {
		// Fetched on first use, because the field has no initializer.
		if (prefs==null)
			prefs=MidiPreferences_TotalControl.getInstance();
		// Later calls return the same cached instance without asking the singleton again.
		return prefs;
	}


	/**
	 * The order of puts matters: when two strokes are equal keys, the later put wins. This is how
	 * the pitch-mode switches below override the fixed Pitch Value bindings.
	 */
	@Override
	public void createDefaultMap() {
		// Each call builds a fresh map. A rebuild therefore drops every earlier binding, including
		// ones the current preferences no longer produce, such as the crossfader.
		map = new HashMap<>();

		// === Sp_Play ===
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x43);
		// The same action id is bound for both decks. Only the stroke separates deck 1's note 0x43
		// from deck 2's note 0x4C.
		put(p1_play,  MidiActionIds.ACTION_SP_PLAY);
		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4C);
		put(p2_play,  MidiActionIds.ACTION_SP_PLAY);

		// === Sp_Cue ===
		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x33);
		put(p1_cue,  MidiActionIds.ACTION_SP_CUE);
		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3C);
		put(p2_cue,  MidiActionIds.ACTION_SP_CUE);
		
		// === Sp_pitch ===
		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 0x0B);
		// The pitch faders are continuous controls, so they use MIDI_CC strokes, not MIDI_NOTE_ON.
		// Deck 1 uses controller 0x0B and deck 2 uses 0x0C.
		put(p1_pitch,  MidiActionIds.ACTION_SP_PITCH_FADER);
		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 0x0C);
		put(p2_pitch,  MidiActionIds.ACTION_SP_PITCH_FADER);
		
		// === Sp_pitch_value_up ===
		MidiStroke p1_pitchValueUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x42);
		// In PITCH_VALUE mode the switch for 0x42 further down binds this same action again, so
		// the result matches this line.
		put(p1_pitchValueUp,  MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		MidiStroke p2_pitchValueUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x46);
		put(p2_pitchValueUp,  MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
		
		// === Sp_pitch_value_down ===
		MidiStroke p1_pitchValueDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x41);
		// Likewise, in PITCH_VALUE mode the 0x41 and 0x45 bindings end up with
		// ACTION_SP_PITCH_VALUE_DOWN whatever the override behaviour is.
		put(p1_pitchValueDown,  MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
		MidiStroke p2_pitchValueDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x45);
		put(p2_pitchValueDown,  MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
					
		// === ADJ or Sp_mode ===
		MidiStroke next = new MidiStroke(0, MIDI_NOTE_ON, 0x48);
		// The preference is read at build time, so exactly one of the two actions is bound to note
		// 0x48. For example, isControlAutoDJ() true gives ACTION_MIXER_AUTODJ_AND_NEXT and false
		// gives ACTION_SP_SWITCH_VINYL_CD_MODE. A later change takes effect only when
		// preferenceChange rebuilds the map.
		if (MidiPreferences_TotalControl.getInstance().isControlAutoDJ())
			put(next,  MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);
		else
			put(next,  MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		

		/*
		 * ### Pitch Buttons ###
		 *    the action depends on the mode saved in prefs:
		 *         Pitch Bend down / up
		 *         Pitch Value down / up
		 *         Search backward / forward
		 *         Loop Range decrease / Loop activate
		 */
		int pitchButtonMode = MidiPreferences_TotalControl.getInstance().getPitchButtonMode();

		
		
		// Same arguments as p1_pitchValueDown, and likewise p2_loopPrev repeats p2_pitchValueDown.
		// If MidiStroke compares by value, these puts replace the earlier Pitch Value bindings for
		// those notes.
		MidiStroke p1_loopPrev = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x41);
		// Trace: with pitchButtonMode equal to PITCH_BUTTON_MODE_SEARCH, deck 1's note 0x41 is
		// bound to ACTION_SP_SEARCH_BACKWARD.
		switch (pitchButtonMode) {
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
			put(p1_loopPrev, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
			put(p1_loopPrev, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
			put(p1_loopPrev, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
			put(p1_loopPrev, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
			break;

		// An unknown mode makes no put, so whatever was bound to this stroke earlier stays in
		// place.
		default:
			break;
		}

		// Same four-way choice for deck 2's note 0x45, using the same mode value read once above.
		MidiStroke p2_loopPrev = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x45);
		switch (pitchButtonMode) {
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
			put(p2_loopPrev, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
			put(p2_loopPrev, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
			put(p2_loopPrev, MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
			break;
		case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
			put(p2_loopPrev, MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
			break;

		default:
			break;
		}

		// The up buttons follow the same pattern: 0x42 and 0x46 repeat p1_pitchValueUp and
		// p2_pitchValueUp.
		MidiStroke p1_loopForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x42);
		// Up-direction counterpart for deck 1's note 0x42. For example, in PITCH_BUTTON_MODE_LOOP
		// it activates the loop rather than changing the loop range.
		switch (pitchButtonMode) {
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
				put(p1_loopForward, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
				put(p1_loopForward, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
				put(p1_loopForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
				break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
				put(p1_loopForward, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
				break;
	
			default:
				break;
			}

		// Deck 2's note 0x46 follows the same mapping as deck 1's 0x42.
		MidiStroke p2_loopForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x46);
		switch (pitchButtonMode) {
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_BEND:
				put(p2_loopForward, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_PITCH_VALUE:
				put(p2_loopForward, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_SEARCH:
				put(p2_loopForward, MidiActionIds.ACTION_SP_SEARCH_FORWARD);
				break;
			case MidiPreferences_TotalControl.PITCH_BUTTON_MODE_LOOP:
				put(p2_loopForward, MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
				break;
	
			default:
				break;
			}
		//END pitch buttons ==================================================================================


		// === Sp_loop_in ===
		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x49);
		put(p1_loopIn,  MidiActionIds.ACTION_SP_SET_LOOP_IN);
		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4D);
		put(p2_loopIn,  MidiActionIds.ACTION_SP_SET_LOOP_IN);
		
		// === Sp_loop_out ===
		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x4A);
		put(p1_loopOut,  MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x4E);
		put(p2_loopOut,  MidiActionIds.ACTION_SP_SET_LOOP_OUT);
		
		// === Sp_sync ===
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x40);
		// Both decks bind the same sync action. The strokes differ only in first argument and
		// note, 0x40 versus 0x47.
		put(p1_syncToPlayer2,  MidiActionIds.ACTION_SP_SYNC_BPM);
		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x47);
		put(p2_syncToPlayer1,  MidiActionIds.ACTION_SP_SYNC_BPM);

		// === Mi_pfl_mix ===
		MidiStroke pflMix = new MidiStroke(0, MIDI_CC, 0x16);
		// The three-argument stroke takes no deck number, so this single PFL mix control serves
		// both decks.
		put(pflMix,  MidiActionIds.ACTION_MIXER_PFL_MIX);

		// === MI_eq_low ===
		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 0x14);
		put(p1_eqLow,  MidiActionIds.ACTION_MIXER_EQ_LOW);
		MidiStroke p2_eqLow = new MidiStroke(2, 0, MIDI_CC, 0x15);
		put(p2_eqLow,  MidiActionIds.ACTION_MIXER_EQ_LOW);
		// The kill buttons are note-on strokes while the EQ knobs are CC strokes. The note numbers
		// are not ordered by deck: the mid kill uses 0x55 for deck 1 and 0x51 for deck 2.
		MidiStroke p1_eqLow_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x53);
		put(p1_eqLow_kill_on,  MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);
		MidiStroke p2_eqLow_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x54);
		put(p2_eqLow_kill_on,  MidiActionIds.ACTION_MIXER_EQ_LOW_KILL);

		// === MI_eq_mid ===
		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 0x12);
		put(p1_eqMid,  MidiActionIds.ACTION_MIXER_EQ_MID);
		MidiStroke p2_eqMid = new MidiStroke(2, 0, MIDI_CC, 0x13);
		put(p2_eqMid,  MidiActionIds.ACTION_MIXER_EQ_MID);
		MidiStroke p1_eqMid_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x55);
		put(p1_eqMid_kill_on,  MidiActionIds.ACTION_MIXER_EQ_MID_KILL);
		MidiStroke p2_eqMid_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x51);
		put(p2_eqMid_kill_on,  MidiActionIds.ACTION_MIXER_EQ_MID_KILL);

		// === MI_eq_High ===
		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 0x10);
		put(p1_eqHigh,  MidiActionIds.ACTION_MIXER_EQ_HIGH);
		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 0x11);
		put(p2_eqHigh,  MidiActionIds.ACTION_MIXER_EQ_HIGH);
		MidiStroke p1_eqHigh_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x50);
		put(p1_eqHigh_kill_on,  MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);
		MidiStroke p2_eqHigh_kill_on = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x52);
		put(p2_eqHigh_kill_on,  MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL);		
		
	
		// === mi_fader (volume)
		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 0x08);
		put(p1_volume,  MidiActionIds.ACTION_MIXER_VOLUME);
		MidiStroke p2_volume = new MidiStroke(2, 0, MIDI_CC, 0x09);
		put(p2_volume,  MidiActionIds.ACTION_MIXER_VOLUME);
		
		// === MI_crossfader ===
		if (!MidiPreferences_TotalControl.getInstance().isDisableCrossfader()) {
			MidiStroke crossfader = new MidiStroke(0, MIDI_CC, 0x0A);
			put(crossfader,  MidiActionIds.ACTION_MIXER_CROSSFADER);
		}
		
		// === jogwheels ===
		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 0x19);
		put(p1_jogwheel,  MidiActionIds.ACTION_SP_JOGWHEEL);

		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 0x18);
		put(p2_jogwheel,  MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// === GAIN ===
		MidiStroke p1_gain = new MidiStroke(1, 0, MIDI_CC, 0x0D);
		put(p1_gain, MidiActionIds.ACTION_MIXER_GAIN);
		MidiStroke p2_gain = new MidiStroke(2, 0, MIDI_CC, 0x0E);
		put(p2_gain, MidiActionIds.ACTION_MIXER_GAIN);		


		// === fx_p1_knobs ===
		MidiStroke fx1 = new MidiStroke(1, 0, MIDI_CC, 0x00);
		// Deck 1's three effect knobs use CC 0x00 to 0x02, and deck 2's use 0x04 to 0x06. Each
		// deck binds the same three effect action ids.
		put(fx1, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		MidiStroke fx2 = new MidiStroke(1, 0, MIDI_CC, 0x01);
		put(fx2, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke fx3 = new MidiStroke(1, 0, MIDI_CC, 0x02);
		put(fx3, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);

		// === fx_p1_switches -
		MidiStroke fx1_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x31);
		// The on/off notes are not consecutive: 0x31, 0x32 and 0x39 for deck 1, and 0x35, 0x36 and
		// 0x3D for deck 2.
		put(fx1_onff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		MidiStroke fx2_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x32);
		put(fx2_onff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		MidiStroke fx3_onoff = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x39);
		put(fx3_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);


		// === fx_p2_knobs ===
		MidiStroke fxB1 = new MidiStroke(2, 0, MIDI_CC, 0x04);
		put(fxB1, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		MidiStroke fxB2 = new MidiStroke(2, 0, MIDI_CC, 0x05);
		put(fxB2, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		MidiStroke fxB3 = new MidiStroke(2, 0, MIDI_CC, 0x06);
		put(fxB3, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		
		// === fx_p2_switches -
		MidiStroke fxB1_onff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x35);
		put(fxB1_onff, MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		MidiStroke fxB2_onff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x36);
		put(fxB2_onff, MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		MidiStroke fxB3_onoff = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3D);
		put(fxB3_onoff, MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		

		// === Other ===		
		MidiStroke changeToolSwitchPanel = new MidiStroke(0, MIDI_NOTE_ON, 0x04);
		// Note 0x04 and deck 2's effect knob CC 0x04 share a number but are built with different
		// message type arguments.
		put(changeToolSwitchPanel, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		
		MidiStroke changeConsoleMode1 = new MidiStroke(0, MIDI_NOTE_ON, 0x0A);
		// Likewise, note-on 0x0A here shares its number with the crossfader's CC 0x0A.
		put(changeConsoleMode1, MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE);
		
		MidiStroke switchPitchMode11 = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x38);
		// Each deck has its own note for the same action, 0x38 for deck 1 and 0x3F for deck 2.
		put(switchPitchMode11, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
		
		MidiStroke switchPitchMode12 = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x3F);
		put(switchPitchMode12, MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);

		// === MASTER ===
		MidiStroke master = new MidiStroke(0, MIDI_CC, 0x17);
		// Master volume is a single shared CC control, 0x17, with no deck argument.
		put(master, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);

		// == PL_TRACK_KNOB
		MidiStroke trackKnob = new MidiStroke(0, MIDI_CC, 0x1A);
		// The track knob uses CC 0x1A to scroll, and its click is a separate note-on, 0x4F, which
		// triggers the load action.
		put(trackKnob, MidiActionIds.ACTION_PL_SCROLL);
		//trackKnobClick
		MidiStroke trackKnobClick = new MidiStroke(0, MIDI_NOTE_ON, 0x4F);
		put(trackKnobClick, MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
		
		// === cue_sources == ===
		MidiStroke cueSourceA = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x4B);
		// Each stroke binds a different focus action, so the stroke alone picks which player gets
		// focus.
		put(cueSourceA, MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1);
		MidiStroke cueSourceB = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x34);
		put(cueSourceB, MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2);
		
		// === monitor on/off ===
		MidiStroke loadTrackA = new MidiStroke(1, 0, MIDI_NOTE_ON, 0x30);
		// Both strokes bind ACTION_MIXER_MONITOR_ONOFF, note 0x30 for deck 1 and note 0x37 for
		// deck 2.
		put(loadTrackA, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		MidiStroke loadTrackB = new MidiStroke(2, 0, MIDI_NOTE_ON, 0x37);
		put(loadTrackB, MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
	}

	/**
	 * The key comparison is exact and case-sensitive. For example, a change to
	 * "disable_crossfader" rebuilds the map, while a change to the pitch button mode key does not.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only these two keys trigger a rebuild. A new pitch button mode is picked up the next
		// time createDefaultMap runs. The second key is a literal string rather than a constant of
		// this package.
		if (evt.getKey().equals(MidiPreferences_TotalControl.CONTROL_AUTO_DJ) 
				 || evt.getKey().equals("disable_crossfader")) {
			// A rebuild rereads all three preferences, so a pitch mode saved earlier is applied
			// here as well.
			createDefaultMap();
		}
	}

}
