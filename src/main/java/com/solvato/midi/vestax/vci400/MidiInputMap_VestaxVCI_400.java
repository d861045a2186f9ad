/*
 * Builds the Vestax VCI-400 keymap, which ties each MidiStroke key to an action id from
 * MidiActionIds or PreferenceActions. Most controls are keyed twice, once per deck. The first two
 * constructor arguments are (1, 2) for one deck and (2, 3) for the other. Shared controls mostly
 * use -1 and 14. The pitch buttons are bound according to the console preference mode, which is
 * read each time the map is built. The instance registers as a preference listener, so every
 * preference change rebuilds the whole map through createDefaultMap.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.PreferenceActions;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Keymap for the Vestax VCI-400.
 *
 */
public class MidiInputMap_VestaxVCI_400 extends MidiKeymap implements PreferenceChangeListener {
	
	/**
	 * Console preferences singleton, set lazily by getPrefs. It supplies the pitch button mode
	 * that each build reads.
	 */
	private MidiPreferences_VestaxConsole prefs;
	
	/**
	 * Subscribes this keymap to the console preferences after the base constructor runs, so a
	 * later preference edit reaches preferenceChange and triggers a full rebuild.
	 */
	public MidiInputMap_VestaxVCI_400(final String name) {
		super(name);
		getPrefs().addPreferencesChangeListener(this);
	}
	
	/**
	 * Returns the shared console preferences, fetching the singleton on first use. Every read of
	 * prefs in this class goes through this getter, so it is never read as null here.
	 */
	public MidiPreferences_VestaxConsole getPrefs() {
		if(prefs == null) {
			prefs = MidiPreferences_VestaxConsole.getInstance();
		}
		return prefs;
	}
	
	@Override
	public void createDefaultMap() {
		// A new map is assigned before any binding is added, so entries from an earlier build do
		// not survive a rebuild. For example, pitch value bindings from mode 1 are gone after
		// switching to mode 0.
		map = new HashMap<>();
		
		// These two calls show the deck pattern used below: the same control number and action,
		// keyed with (1, 2) for one deck and (2, 3) for the other.
		put(new MidiStroke(1, 2, MIDI_CC, 18), MidiActionIds.ACTION_SP_PITCH_FADER);
		put(new MidiStroke(2, 3, MIDI_CC, 18), MidiActionIds.ACTION_SP_PITCH_FADER);
		
		// Read on every build, so a changed mode takes effect when preferenceChange calls back
		// into this method.
		int pitchButtonMode = getPrefs().getPitchButtonMode();
		// Check pitch mode
		MidiStroke p1_pitchBendUp = new MidiStroke(1, 12, MIDI_NOTE_ON, 8, 127);
		// Each pitch button is keyed twice, differing only in the last argument, 127 or 0. Both
		// keys lead to the same action, so either value from that note triggers it.
		MidiStroke p1_pitchBendUp2 = new MidiStroke(1, 12, MIDI_NOTE_ON, 8, 0);
		MidiStroke p1_pitchBendDown = new MidiStroke(1, 12, MIDI_NOTE_ON, 9, 127);
		MidiStroke p1_pitchBendDown2 = new MidiStroke(1,12, MIDI_NOTE_ON, 9, 0);
		
		MidiStroke p2_pitchBendUp = new MidiStroke(2, 13, MIDI_NOTE_ON, 8, 127);
		MidiStroke p2_pitchBendUp2	= new MidiStroke(2, 13, MIDI_NOTE_ON, 8, 0);
		MidiStroke p2_pitchBendDown	= new MidiStroke(2, 13, MIDI_NOTE_ON, 9, 127);
		MidiStroke p2_pitchBendDown2 = new MidiStroke(2,13, MIDI_NOTE_ON, 9, 0);
		
		// Mode 0 binds the up and down notes (8 and 9) on both decks to pitch bend actions, and
		// mode 1 binds them to pitch value actions. Any other mode leaves these eight strokes
		// unmapped. For example, in mode 1, note 9 with 127 on (2, 13) maps to
		// ACTION_SP_PITCH_VALUE_DOWN.
		switch(pitchButtonMode) {
			case 0:
				put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				
				put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_BEND_UP);
				put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_BEND_DOWN);
				
				break;
				
			case 1:
				put(p1_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				put(p1_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				put(p1_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
				put(p1_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
				
				put(p2_pitchBendUp, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				put(p2_pitchBendUp2, MidiActionIds.ACTION_SP_PITCH_VALUE_UP);
				put(p2_pitchBendDown, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
				put(p2_pitchBendDown2, MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN);
				
				break;
			
		}
		
		// These two use the three-argument MidiStroke form, with 2 and 3 as the first argument,
		// unlike the (1, 2)/(2, 3) pairs around them.
		put(new MidiStroke(2, MIDI_NOTE_ON, 6), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE); // VINYL-CD MODE Button
		put(new MidiStroke(3, MIDI_NOTE_ON, 6), MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE);
		
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 26), MidiActionIds.ACTION_SP_PLAY);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 26), MidiActionIds.ACTION_SP_PLAY);
		
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 25), MidiActionIds.ACTION_SP_CUE);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 25), MidiActionIds.ACTION_SP_CUE);
		
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_SP_SYNC_BPM);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_SP_SYNC_BPM);
		
		put(new MidiStroke(1, 2, MIDI_CC, 19), MidiActionIds.ACTION_SP_JOGWHEEL);
		put(new MidiStroke(2, 3, MIDI_CC, 19), MidiActionIds.ACTION_SP_JOGWHEEL);
		
		// Jog touch is split by the last argument: 127 maps to touch on and 0 to touch off, giving
		// separate actions for the two states of note 39.
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 39, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 39, 127), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON);
		
		
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 39, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 39, 0), MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF);
		
		// The crossfader is keyed once with (1, 0) rather than once per deck.
		put(new MidiStroke(1, 0, MIDI_CC, 20), MidiActionIds.ACTION_MIXER_CROSSFADER);
		
		put(new MidiStroke(1, 2, MIDI_CC, 17), MidiActionIds.ACTION_MIXER_VOLUME);
		put(new MidiStroke(2, 3, MIDI_CC, 17), MidiActionIds.ACTION_MIXER_VOLUME);
		
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 5), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 5), MidiActionIds.ACTION_MIXER_MONITOR_ONOFF);
		
		
		// The effect knobs and their on/off notes use two groupings per deck. Flanger and
		// resonance use 12 or 13 as the second argument, while cutoff uses 2 or 3 like the other
		// deck controls.
		put(new MidiStroke(1, 12, MIDI_CC, 1), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(1, 2, MIDI_CC, 16), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(1, 12, MIDI_CC, 2), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		
		put(new MidiStroke(1, 12, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 3), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(1, 12, MIDI_NOTE_ON, 2), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		
		put(new MidiStroke(2, 13, MIDI_CC, 1), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER);
		put(new MidiStroke(2, 3, MIDI_CC, 16), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF);
		put(new MidiStroke(2, 13, MIDI_CC, 2), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE);
		
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 3), MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 2), MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);
		
		
		// Gain and the three EQ bands take CC numbers 12 to 15 on each deck pair: 12 gain, 13
		// high, 14 mid, 15 low.
		put(new MidiStroke(1, 2, MIDI_CC, 13), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(1, 2, MIDI_CC, 14), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(1, 2, MIDI_CC, 15), MidiActionIds.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(1, 2, MIDI_CC, 12), MidiActionIds.ACTION_MIXER_GAIN);
		
		put(new MidiStroke(2, 3, MIDI_CC, 13), MidiActionIds.ACTION_MIXER_EQ_HIGH);
		put(new MidiStroke(2, 3, MIDI_CC, 14), MidiActionIds.ACTION_MIXER_EQ_MID);
		put(new MidiStroke(2, 3, MIDI_CC, 15), MidiActionIds.ACTION_MIXER_EQ_LOW);
		put(new MidiStroke(2, 3, MIDI_CC, 12), MidiActionIds.ACTION_MIXER_GAIN);
		
		
		
		// Cue point actions come from PreferenceActions, and only the 127 value is keyed, so a 0
		// on notes 27 to 30 has no entry here. The second argument is 4 for one deck and 5 for the
		// other.
		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 27, 127), PreferenceActions.ACTION_SP_CUEPOINT_1);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 27, 127), PreferenceActions.ACTION_SP_CUEPOINT_1);
		
		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 28, 127), PreferenceActions.ACTION_SP_CUEPOINT_2);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 28, 127), PreferenceActions.ACTION_SP_CUEPOINT_2);
		
		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 29, 127), PreferenceActions.ACTION_SP_CUEPOINT_3);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 29, 127), PreferenceActions.ACTION_SP_CUEPOINT_3);
		
		put(new MidiStroke(1, 4, MIDI_NOTE_ON, 30, 127), PreferenceActions.ACTION_SP_CUEPOINT_4);
		put(new MidiStroke(2, 5, MIDI_NOTE_ON, 30, 127), PreferenceActions.ACTION_SP_CUEPOINT_4);
		
		
		/*
		 * Sampleplayer Slots
		 */
		MidiStroke sampleplayerslot1_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 7, 127);
		// Notes 7 to 14 on (1, 2) give slots 1 to 8, and the same notes on (2, 3) give slots 9 to
		// 16. A value of 127 maps to the slot's ON action and 0 maps to OFF. For example, note 11
		// with 127 on (2, 3) is ACTION_SAMPLEPLAYER_SLOT13_ON.
		put(sampleplayerslot1_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON);
		MidiStroke sampleplayerslot1_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 7, 0);
		put(sampleplayerslot1_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF);
		
		MidiStroke sampleplayerslot2_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 8, 127);
		put(sampleplayerslot2_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON);
		MidiStroke sampleplayerslot2_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 8, 0);
		put(sampleplayerslot2_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF);
		
		MidiStroke sampleplayerslot3_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 9, 127);
		put(sampleplayerslot3_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON);
		MidiStroke sampleplayerslot3_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 9, 0);
		put(sampleplayerslot3_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF);
		
		MidiStroke sampleplayerslot4_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 10, 127);
		put(sampleplayerslot4_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON);
		MidiStroke sampleplayerslot4_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 10, 0);
		put(sampleplayerslot4_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF);
		
		MidiStroke sampleplayerslot5_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 11, 127);
		put(sampleplayerslot5_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON);
		MidiStroke sampleplayerslot5_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 11, 0);
		put(sampleplayerslot5_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF);
		
		MidiStroke sampleplayerslot6_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 12, 127);
		put(sampleplayerslot6_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON);
		MidiStroke sampleplayerslot6_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 12, 0);
		put(sampleplayerslot6_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF);
		
		MidiStroke sampleplayerslot7_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 13, 127);
		put(sampleplayerslot7_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON);
		MidiStroke sampleplayerslot7_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 13, 0);
		put(sampleplayerslot7_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF);
		
		MidiStroke sampleplayerslot8_on = new MidiStroke(1, 2, MIDI_NOTE_ON, 14, 127);
		put(sampleplayerslot8_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON);
		MidiStroke sampleplayerslot8_off = new MidiStroke(1, 2, MIDI_NOTE_ON, 14, 0);
		put(sampleplayerslot8_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF);
		
		
		MidiStroke sampleplayerslot9_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 7, 127);
		put(sampleplayerslot9_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON);
		MidiStroke sampleplayerslot9_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 7, 0);
		put(sampleplayerslot9_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF);
		
		MidiStroke sampleplayerslot10_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 8, 127);
		put(sampleplayerslot10_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON);
		MidiStroke sampleplayerslot10_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 8, 0);
		put(sampleplayerslot10_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF);
		
		MidiStroke sampleplayerslot11_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 9, 127);
		put(sampleplayerslot11_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON);
		MidiStroke sampleplayerslot11_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 9, 0);
		put(sampleplayerslot11_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF);
		
		MidiStroke sampleplayerslot12_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 10, 127);
		put(sampleplayerslot12_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON);
		MidiStroke sampleplayerslot12_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 10, 0);
		put(sampleplayerslot12_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF);
		
		MidiStroke sampleplayerslot13_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 11, 127);
		put(sampleplayerslot13_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON);
		MidiStroke sampleplayerslot13_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 11, 0);
		put(sampleplayerslot13_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_OFF);
		
		MidiStroke sampleplayerslot14_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 12, 127);
		put(sampleplayerslot14_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON);
		MidiStroke sampleplayerslot14_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 12, 0);
		put(sampleplayerslot14_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_OFF);
		
		MidiStroke sampleplayerslot15_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 13, 127);
		put(sampleplayerslot15_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON);
		MidiStroke sampleplayerslot15_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 13, 0);
		put(sampleplayerslot15_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_OFF);
		
		MidiStroke sampleplayerslot16_on = new MidiStroke(2, 3, MIDI_NOTE_ON, 14, 127);
		put(sampleplayerslot16_on, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON);
		MidiStroke sampleplayerslot16_off = new MidiStroke(2, 3, MIDI_NOTE_ON, 14, 0);
		put(sampleplayerslot16_off, MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_OFF);
		
		
		/*
		 * MASTER VOLUME
		 */
		MidiStroke master_volume = new MidiStroke(14, MIDI_CC, 39);
		// Master volume is the one global control built with the three-argument form. The other
		// global controls below pass -1 and 14 as their first two arguments.
		put(master_volume, MidiActionIds.ACTION_MIXER_MASTER_VOLUME);
		
		
		/*
		 * AUTODJ BUTTONS
		 */
		
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 107), MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT);
		
		// AutoDJ on and off are separate notes, 105 and 106, and their actions come from
		// PreferenceActions. The neighbouring notes 107 and 108 use MidiActionIds.
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 105), PreferenceActions.ACTION_MIXER_AUTODJ_ON);
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 106), PreferenceActions.ACTION_MIXER_AUTODJ_OFF);
		
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 108), MidiActionIds.ACTION_MIXER_MANUAL_TALKOVER);
		
		
		/*
		 * CHANGE TOOL-SWITCH PANEL
		 */
		MidiStroke change_toolswitch_panel = new MidiStroke(-1, 14, MIDI_NOTE_ON, 109, 127);
		// Only the 127 value of note 109 is keyed. The other global buttons here use the
		// four-argument form without a last value.
		put(change_toolswitch_panel, MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);
		
		
		MidiStroke focus_next = new MidiStroke(-1, 14, MIDI_NOTE_ON, 110);
		put(focus_next, MidiActionIds.ACTION_FOCUS_NEXT);
		
		
		// PFL mix is also bound to CC 42 further down, so both controls lead to
		// ACTION_MIXER_PFL_MIX.
		MidiStroke pfl_mix = new MidiStroke(-1, 14, MIDI_CC, 43);
		put(pfl_mix, MidiActionIds.ACTION_MIXER_PFL_MIX);
		
		/*
		 * Scroll PLAYLIST
		 */
		MidiStroke scroll_up = new MidiStroke(1, 12, MIDI_CC, 4);
		// Playlist scrolling uses CC 4, and loading uses note 4. Both use 12 or 13 as the second
		// argument, the same grouping as flanger and resonance.
		put(scroll_up, PreferenceActions.ACTION_MIDI_SCROLL_PLAYLIST);
		
		MidiStroke scroll_down = new MidiStroke(1, 12, MIDI_CC, 4);
		put(scroll_down, PreferenceActions.ACTION_MIDI_SCROLL_PLAYLIST);
		
		MidiStroke load_deck1_1 = new MidiStroke(1, 12, MIDI_NOTE_ON, 4);
		put(load_deck1_1, PreferenceActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		
		MidiStroke load_deck1_2 = new MidiStroke(1, 12, MIDI_NOTE_ON, 4);
		put(load_deck1_2, PreferenceActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		
		
		// DECK 2 PLAYLIST
		MidiStroke scroll_up_deck2 = new MidiStroke(2, 13, MIDI_CC, 4);
		put(scroll_up_deck2, PreferenceActions.ACTION_MIDI_SCROLL_PLAYLIST);
		
		MidiStroke scroll_down_deck2 = new MidiStroke(2, 13, MIDI_CC, 4);
		put(scroll_down_deck2, PreferenceActions.ACTION_MIDI_SCROLL_PLAYLIST);
		
		
		MidiStroke load_deck2_1 = new MidiStroke(2, 13, MIDI_NOTE_ON, 4);
		put(load_deck2_1, PreferenceActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		
		MidiStroke load_deck2_2 = new MidiStroke(2, 13, MIDI_NOTE_ON, 4);
		put(load_deck2_2, PreferenceActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER);
		
		
		/*
		 * Change Row in focused component
		 */
		MidiStroke change_row_in_focused_component = new MidiStroke(-1, 14, MIDI_CC, 40);
		put(change_row_in_focused_component, MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT);
		
		/*
		 * Knob PUSHED
		 */
		put(new MidiStroke(-1, 14, MIDI_NOTE_ON, 113), PreferenceActions.ACTION_KNOB);
		
		
		/*
		 * Load selected file into player
		 */
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 2), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		// Note 2 on each deck pair loads through MidiActionIds. The note 4 playlist load above
		// goes through PreferenceActions instead.
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 2), MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE);
		
		
		/*
		 * Preview Player
		 */
		put(new MidiStroke(2, 12, MIDI_NOTE_ON, 7), MidiActionIds.ACTION_PL_PREVIEWPLAYER);
		put(new MidiStroke(2, 13, MIDI_NOTE_ON, 7), MidiActionIds.ACTION_PL_PREVIEWPLAYER);
		
		
		/*
		 * SHIFT
		 */
		put(new MidiStroke(-1, 0, MIDI_NOTE_ON, 1), MidiActionIds.ACTION_SHIFT_ONOFF);
		
		
		
		/*
		 * PFL CUE MIX
		 */
		put(new MidiStroke(-1, 14, MIDI_CC, 42), MidiActionIds.ACTION_MIXER_PFL_MIX);
		
		
		//Switch to Sampler Mode
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 21), PreferenceActions.ACTION_SET_MODE_SAMPLER);
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 21), PreferenceActions.ACTION_SET_MODE_SAMPLER);
		
		//Switch to Loop Mode
		put(new MidiStroke(1, 2, MIDI_NOTE_ON, 22), PreferenceActions.ACTION_SET_MODE_LOOP);
		// Note 22 on each deck pair selects loop mode, mirroring note 21 for sampler mode just
		// above.
		put(new MidiStroke(2, 3, MIDI_NOTE_ON, 22), PreferenceActions.ACTION_SET_MODE_LOOP);
	}
	
	/**
	 * The event is not inspected, so a change to any preference key rebuilds the entire map. This
	 * is how a new pitch button mode reaches the keymap.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		createDefaultMap();
	}
}
