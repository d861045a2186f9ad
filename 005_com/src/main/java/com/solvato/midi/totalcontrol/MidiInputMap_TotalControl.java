/*
 * Builds the table that turns incoming MIDI strokes from the controller into named actions, and
 * keeps that table in step with two preferences. The constructor registers the instance as a
 * preference listener. createDefaultMap then fills a fresh map. Most of it pairs a stroke with
 * leading argument 1 and a stroke with leading argument 2 onto the same action; strokes built with
 * the shorter constructor are not split that way. Three preference reads steer the content: the
 * auto-DJ flag picks the action for note 72, the crossfader flag decides whether CC 10 is mapped,
 * and the pitch button mode rebinds four buttons. preferenceChange rebuilds the whole map when
 * either flag changes.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiCommands;

import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class MidiInputMap_TotalControl extends MidiCommands implements
		PreferenceChangeListener {

	/**
	 * Cached preference singleton, filled lazily by getPrefs, so it stays null until the first
	 * call.
	 */
	private MidiPreferences_TotalControl prefs;

	/**
	 * Registering here makes the listener live from construction on, so a later change to either
	 * watched key replaces map through createDefaultMap.
	 */
	public MidiInputMap_TotalControl(String name) {
		super(name);
		// rebuild the map when relevant preferences change
		getPrefs().addPreferencesChangeListener(this);
	}

	/**
	 * Returns the cached singleton and fetches it on first use; createDefaultMap reads
	 * MidiPreferences_TotalControl.getInstance() directly instead of going through this.
	 */
	public MidiPreferences_TotalControl getPrefs() {

		if (prefs == null)
			prefs = MidiPreferences_TotalControl.getInstance();
		return prefs;
	}

	@Override
	public void createDefaultMap() {
		// A new HashMap drops every earlier entry, so a rebuild after a preference change keeps no
		// binding from the previous settings, such as a crossfader entry that has since been
		// disabled.
		map = new HashMap<>();
		MidiStroke p1_play = new MidiStroke(1, 0, MIDI_NOTE_ON, 67);
		put(p1_play, ActionNames.ACTION_SP_PLAY);

		MidiStroke p2_play = new MidiStroke(2, 0, MIDI_NOTE_ON, 76);
		put(p2_play, ActionNames.ACTION_SP_PLAY);

		MidiStroke p1_cue = new MidiStroke(1, 0, MIDI_NOTE_ON, 51);
		put(p1_cue, ActionNames.ACTION_SP_CUE);

		MidiStroke p2_cue = new MidiStroke(2, 0, MIDI_NOTE_ON, 60);
		put(p2_cue, ActionNames.ACTION_SP_CUE);

		MidiStroke p1_pitch = new MidiStroke(1, 0, MIDI_CC, 11);
		put(p1_pitch, ActionNames.ACTION_SP_PITCH_FADER);

		MidiStroke p2_pitch = new MidiStroke(2, 0, MIDI_CC, 12);
		put(p2_pitch, ActionNames.ACTION_SP_PITCH_FADER);

		MidiStroke p1_pitchValueUp = new MidiStroke(1, 0, MIDI_NOTE_ON, 66);
		put(p1_pitchValueUp, ActionNames.ACTION_SP_PITCH_VALUE_UP);

		MidiStroke p2_pitchValueUp = new MidiStroke(2, 0, MIDI_NOTE_ON, 70);
		put(p2_pitchValueUp, ActionNames.ACTION_SP_PITCH_VALUE_UP);

		MidiStroke p1_pitchValueDown = new MidiStroke(1, 0, MIDI_NOTE_ON, 65);
		put(p1_pitchValueDown, ActionNames.ACTION_SP_PITCH_VALUE_DOWN);

		MidiStroke p2_pitchValueDown = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
		put(p2_pitchValueDown, ActionNames.ACTION_SP_PITCH_VALUE_DOWN);

		MidiStroke next = new MidiStroke( 0, MIDI_NOTE_ON, 72);
		// Within one build, note 72 gets exactly one of the two actions: with auto-DJ control on
		// it triggers auto-DJ and next, otherwise it switches vinyl/CD mode.
		if (MidiPreferences_TotalControl.getInstance().isControlAutoDJ()) {
			put(next, ActionNames.ACTION_MIXER_AUTODJ_AND_NEXT);
		} else {
			put(next, ActionNames.ACTION_SP_SWITCH_VINYL_CD_MODE);
		}

		// Read once and shared by the four switches below, so all four buttons follow the same
		// mode in a given build.
		int pitchButtonMode = MidiPreferences_TotalControl
				.getInstance().getPitchButtonMode();
		// Same arguments as p1_pitchValueDown above, so this switch puts a second action for that
		// stroke after the earlier put. For example, mode 2 binds note 65 with leading argument 1
		// to search backward. A mode outside 0 to 3 puts nothing here.
		MidiStroke p1_loopPrev = new MidiStroke(1, 0, MIDI_NOTE_ON, 65);
		switch (pitchButtonMode) {
		case 0:
			put(p1_loopPrev, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
			break;
		case 1:
			put(p1_loopPrev, ActionNames.ACTION_SP_PITCH_VALUE_DOWN);
			break;
		case 2:
			put(p1_loopPrev, ActionNames.ACTION_SP_SEARCH_BACKWARD);
			break;
		case 3:
			// Case 3 falls through into default, which only breaks, so no extra put happens.
			put(p1_loopPrev, ActionNames.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		default:
			break;
		}

		// Mirrors the switch above for leading argument 2 with note 69, the same arguments as
		// p2_pitchValueDown.
		MidiStroke p2_loopPrev = new MidiStroke(2, 0, MIDI_NOTE_ON, 69);
		switch (pitchButtonMode) {
		case 0:
			put(p2_loopPrev, ActionNames.ACTION_SP_PITCH_BEND_DOWN);
			break;
		case 1:
			put(p2_loopPrev, ActionNames.ACTION_SP_PITCH_VALUE_DOWN);
			break;
		case 2:
			put(p2_loopPrev, ActionNames.ACTION_SP_SEARCH_BACKWARD);
			break;
		case 3:
			put(p2_loopPrev, ActionNames.ACTION_SP_SET_LOOP_RANGE_DECREASE);
		default:
			break;
		}

		// Note 66 matches p1_pitchValueUp. Mode 0 maps it to pitch bend up, 1 to pitch value up, 2
		// to search forward and 3 to loop activate.
		MidiStroke p1_loopForward = new MidiStroke(1, 0, MIDI_NOTE_ON, 66);
		switch (pitchButtonMode) {
		case 0:
			put(p1_loopForward, ActionNames.ACTION_SP_PITCH_BEND_UP);
			break;
		case 1:
			put(p1_loopForward, ActionNames.ACTION_SP_PITCH_VALUE_UP);
			break;
		case 2:
			put(p1_loopForward, ActionNames.ACTION_SP_SEARCH_FORWARD);
			break;
		case 3:
			put(p1_loopForward, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);
		default:
			break;
		}

		// Same mode choice for note 70 with leading argument 2, matching p2_pitchValueUp.
		MidiStroke p2_loopForward = new MidiStroke(2, 0, MIDI_NOTE_ON, 70);
		switch (pitchButtonMode) {
		case 0:
			put(p2_loopForward, ActionNames.ACTION_SP_PITCH_BEND_UP);
			break;
		case 1:
			put(p2_loopForward, ActionNames.ACTION_SP_PITCH_VALUE_UP);
			break;
		case 2:
			put(p2_loopForward, ActionNames.ACTION_SP_SEARCH_FORWARD);
			break;
		case 3:
			put(p2_loopForward, ActionNames.ACTION_SP_SET_LOOP_ACTIVATE);
		default:
			break;
		}

		MidiStroke p1_loopIn = new MidiStroke(1, 0, MIDI_NOTE_ON, 73);
		put(p1_loopIn, ActionNames.ACTION_SP_SET_LOOP_IN);

		MidiStroke p2_loopIn = new MidiStroke(2, 0, MIDI_NOTE_ON, 77);
		put(p2_loopIn, ActionNames.ACTION_SP_SET_LOOP_IN);

		MidiStroke p1_loopOut = new MidiStroke(1, 0, MIDI_NOTE_ON, 74);
		put(p1_loopOut, ActionNames.ACTION_SP_SET_LOOP_OUT);

		MidiStroke p2_loopOut = new MidiStroke(2, 0, MIDI_NOTE_ON, 78);
		put(p2_loopOut, ActionNames.ACTION_SP_SET_LOOP_OUT);
		
		// Both strokes bind to the same sync action; only the stroke's leading argument tells the
		// two apart.
		MidiStroke p1_syncToPlayer2 = new MidiStroke(1, 0, MIDI_NOTE_ON, 64);
		put(p1_syncToPlayer2, ActionNames.ACTION_SP_SYNC_BPM);

		MidiStroke p2_syncToPlayer1 = new MidiStroke(2, 0, MIDI_NOTE_ON, 71);
		put(p2_syncToPlayer1, ActionNames.ACTION_SP_SYNC_BPM);

		// Built with the shorter constructor, like the crossfader, master and track knob strokes,
		// which are not split by a leading 1 or 2.
		MidiStroke pflMix = new MidiStroke( 0, MIDI_CC, 22);
		put(pflMix, ActionNames.ACTION_MIXER_PFL_MIX);

		MidiStroke p1_eqLow = new MidiStroke(1, 0, MIDI_CC, 20);
		put(p1_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);

		MidiStroke p2_eqLow = new MidiStroke( 2, 0, MIDI_CC, 21);
		put(p2_eqLow, ActionNames.ACTION_MIXER_EQ_LOW);

		MidiStroke p1_eqLow_kill_on = new MidiStroke( 1, 0, MIDI_NOTE_ON, 83);
		put(p1_eqLow_kill_on, ActionNames.ACTION_MIXER_EQ_LOW_KILL);

		MidiStroke p2_eqLow_kill_on = new MidiStroke( 2, 0, MIDI_NOTE_ON, 84);
		put(p2_eqLow_kill_on, ActionNames.ACTION_MIXER_EQ_LOW_KILL);

		MidiStroke p1_eqMid = new MidiStroke(1, 0, MIDI_CC, 18);
		put(p1_eqMid, ActionNames.ACTION_MIXER_EQ_MID);

		MidiStroke p2_eqMid = new MidiStroke( 2, 0, MIDI_CC, 19);
		put(p2_eqMid, ActionNames.ACTION_MIXER_EQ_MID);

		MidiStroke p1_eqMid_kill_on = new MidiStroke( 1, 0, MIDI_NOTE_ON, 85);
		put(p1_eqMid_kill_on, ActionNames.ACTION_MIXER_EQ_MID_KILL);

		MidiStroke p2_eqMid_kill_on = new MidiStroke( 2, 0, MIDI_NOTE_ON, 81);
		put(p2_eqMid_kill_on, ActionNames.ACTION_MIXER_EQ_MID_KILL);

		MidiStroke p1_eqHigh = new MidiStroke(1, 0, MIDI_CC, 16);
		put(p1_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);

		MidiStroke p2_eqHigh = new MidiStroke(2, 0, MIDI_CC, 17);
		put(p2_eqHigh, ActionNames.ACTION_MIXER_EQ_HIGH);

		MidiStroke p1_eqHigh_kill_on = new MidiStroke(1, 0, MIDI_NOTE_ON, 80);
		put(p1_eqHigh_kill_on, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);

		MidiStroke p2_eqHigh_kill_on = new MidiStroke( 2, 0, MIDI_NOTE_ON, 82);
		put(p2_eqHigh_kill_on, ActionNames.ACTION_MIXER_EQ_HIGH_KILL);

		MidiStroke p1_volume = new MidiStroke(1, 0, MIDI_CC, 8);
		put(p1_volume, ActionNames.ACTION_MIXER_VOLUME);

		MidiStroke p2_volume = new MidiStroke( 2, 0, MIDI_CC, 9);
		put(p2_volume, ActionNames.ACTION_MIXER_VOLUME);

		// When the crossfader is disabled, CC 10 gets no entry at all, so its messages find no
		// action in this map.
		if (!MidiPreferences_TotalControl.getInstance()
				.isDisableCrossfader()) {
			MidiStroke crossfader = new MidiStroke( 0, MIDI_CC, 10);
			put(crossfader, ActionNames.ACTION_MIXER_CROSSFADER);
		}

		MidiStroke p1_jogwheel = new MidiStroke(1, 0, MIDI_CC, 25);
		put(p1_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);
		MidiStroke p2_jogwheel = new MidiStroke(2, 0, MIDI_CC, 24);
		put(p2_jogwheel, ActionNames.ACTION_SP_JOGWHEEL);

		MidiStroke p1_gain = new MidiStroke( 1, 0, MIDI_CC, 13);
		put(p1_gain, ActionNames.ACTION_MIXER_GAIN);
		MidiStroke p2_gain = new MidiStroke( 2, 0, MIDI_CC, 14);
		put(p2_gain, ActionNames.ACTION_MIXER_GAIN);

		// Effects: CC 0 to 2 with leading argument 1 and CC 4 to 6 with leading argument 2 drive
		// flanger, cutoff and resonance, each with its own on/off note.
		MidiStroke fx1 = new MidiStroke( 1, 0, MIDI_CC, 0);
		put(fx1, ActionNames.ACTION_MIXER_EFFECTS_FLANGER);

		MidiStroke fx2 = new MidiStroke( 1, 0, MIDI_CC, 1);
		put(fx2, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF);

		MidiStroke fx3 = new MidiStroke( 1, 0, MIDI_CC, 2);
		put(fx3, ActionNames.ACTION_MIXER_EFFECTS_RESONANCE);

		MidiStroke fx1_onff = new MidiStroke(1, 0, MIDI_NOTE_ON, 49);
		put(fx1_onff, ActionNames.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		MidiStroke fx2_onff = new MidiStroke( 1, 0, MIDI_NOTE_ON, 50);
		put(fx2_onff, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		MidiStroke fx3_onoff = new MidiStroke( 1, 0, MIDI_NOTE_ON, 57);
		put(fx3_onoff, ActionNames.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		MidiStroke fxB1 = new MidiStroke( 2, 0, MIDI_CC, 4);
		put(fxB1, ActionNames.ACTION_MIXER_EFFECTS_FLANGER);

		MidiStroke fxB2 = new MidiStroke( 2, 0, MIDI_CC, 5);
		put(fxB2, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF);

		MidiStroke fxB3 = new MidiStroke( 2, 0, MIDI_CC, 6);
		put(fxB3, ActionNames.ACTION_MIXER_EFFECTS_RESONANCE);

		MidiStroke fxB1_onff = new MidiStroke( 2, 0, MIDI_NOTE_ON, 53);
		put(fxB1_onff, ActionNames.ACTION_MIXER_EFFECTS_FLANGER_ONOFF);

		MidiStroke fxB2_onff = new MidiStroke( 2, 0, MIDI_NOTE_ON, 54);
		put(fxB2_onff, ActionNames.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF);

		MidiStroke fxB3_onoff = new MidiStroke( 2, 0, MIDI_NOTE_ON, 61);
		put(fxB3_onoff, ActionNames.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF);

		MidiStroke changeToolSwitchPanel = new MidiStroke( 0, MIDI_NOTE_ON, 4);
		put(changeToolSwitchPanel,
				ActionNames.ACTION_GUI_CHANGE_TOOLSWITCHPANEL);

		MidiStroke changeConsoleMode1 = new MidiStroke( 0, MIDI_NOTE_ON, 10);
		put(changeConsoleMode1,
				ActionNames.ACTION_MIDI_CHANGE_CONSOLE_MODE);

		MidiStroke switchPitchMode11 = new MidiStroke( 1, 0, MIDI_NOTE_ON, 56);
		put(switchPitchMode11, ActionNames.ACTION_SP_SWITCH_PITCH_TIME);

		MidiStroke switchPitchMode12 = new MidiStroke(2, 0, MIDI_NOTE_ON, 63);
		put(switchPitchMode12, ActionNames.ACTION_SP_SWITCH_PITCH_TIME);

		MidiStroke master = new MidiStroke( 0, MIDI_CC, 23);
		put(master, ActionNames.ACTION_MIXER_MASTER_VOLUME);

		MidiStroke trackKnob = new MidiStroke( 0, MIDI_CC, 26);
		put(trackKnob, ActionNames.ACTION_PL_SCROLL);

		MidiStroke trackKnobClick = new MidiStroke( 0, MIDI_NOTE_ON, 79);
		put(trackKnobClick, ActionNames.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);

		MidiStroke cueSourceA = new MidiStroke( 1, 0, MIDI_NOTE_ON, 75);
		put(cueSourceA, ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1);

		MidiStroke cueSourceB = new MidiStroke( 2, 0, MIDI_NOTE_ON, 52);
		put(cueSourceB, ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2);

		MidiStroke loadTrackA = new MidiStroke( 1, 0, MIDI_NOTE_ON, 48);
		put(loadTrackA, ActionNames.ACTION_MIXER_MONITOR_ONOFF);

		MidiStroke loadTrackB = new MidiStroke( 2, 0, MIDI_NOTE_ON, 55);
		put(loadTrackB, ActionNames.ACTION_MIXER_MONITOR_ONOFF);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Only these two keys trigger a rebuild. Any other key is ignored, so a change to any
		// other setting read in createDefaultMap applies only when the map is next rebuilt.
		if (evt.getKey().equals("control_auto_dj")
				|| evt.getKey().equals("disable_crossfader"))
			createDefaultMap();
	}

}
