/*
 * Holds the controller-specific MIDI settings as a lazily created singleton. It reads and writes
 * each setting through the inherited userPrefs store under the string keys declared below. Each
 * getter supplies its own default when the key is absent, and the int constants give the values
 * the int settings are compared against.
 */
package com.solvato.midi.reloop;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_Reloop extends MidiPreferences {

	private static MidiPreferences_Reloop instance;

	public static final String SWAP_PITCH_VOLUME = "change_pitch_vol_allocation";
	public final static String USE_TRACK_BUTTONS_FOR_SEARCHING = "use_track_buttons_for_searching";
	public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";
	public static final String CHANGE_MIDI_MODE = "change_midi_mode";
	public static final int SAMPLE_MODE = 0;
	public static final int CUE_MODE = 1;
	public static final String SAMPLE_CUE_MODE = "sample_cue_mode";
	public static final int DIR_MODE = 0;
	public static final int FILES_MODE = 1;
	public static final String DIR_FILES_MODE = "dir_files_mode";

	public static final int FOCUS_PL1 = 0;
	public static final int FOCUS_PL2 = 1;
	public static final int FOCUS_FA_TREE = 2;
	public static final int FOCUS_FA = 3;
	public static final int FOCUS_WISHLIST = 4;
	public static final int FOCUS_WAITLIST = 5;
	public static final String SP_FOCUS_TABLE = "focus_table";

	public static final int JOG_MODE_PITCH = 0;
	public static final int JOG_MODE_SEARCH = 1;
	public static final int JOG_MODE_OFF = 2;
	public static final String JOG_MODE = "jogmode.";

	/**
	 * Synchronized so that concurrent first calls create only one instance; with the constructor
	 * private, this is the sole way to obtain one.
	 */
	public static synchronized MidiPreferences_Reloop getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_Reloop();
		}
		return instance;
	}

	private MidiPreferences_Reloop() {
		init();
	}

	private void init() {
	}

	@Override
	public int getKeyCount() {
		return 1;
	}

	/**
	 * The default preferences for the midi mapping.
	 */
	@Override
	public void createDefaultPreferences() {
		// Writes back the current value, so the key becomes stored as false when it was absent,
		// and an existing choice is left as it is.
		setSwapPitchVolume(isSwapPitchVolume());
	}

	public boolean isSwapPitchVolume() {
		return userPrefs.getBoolean(SWAP_PITCH_VOLUME, false);
	}

	public void setSwapPitchVolume(boolean change) {
		userPrefs.putBoolean(SWAP_PITCH_VOLUME, change);
	}

	public void setUseTrackButtonsForSearching(boolean use) {
		userPrefs.putBoolean(
				USE_TRACK_BUTTONS_FOR_SEARCHING, use);
	}

	/**
	 * Defaults to true, unlike the swap setting, which defaults to false.
	 */
	public boolean isUseTrackButtonsForSearching() {
		return userPrefs.getBoolean(
				USE_TRACK_BUTTONS_FOR_SEARCHING, true);
	}

	@Override
	public boolean isEqMode() {
		return userPrefs.getBoolean(CHANGE_EQ_FX_MODE, true);
	}

	@Override
	public void setEqMode(boolean change) {
		userPrefs.putBoolean(CHANGE_EQ_FX_MODE, change);
	}

	/**
	 * Stored as a raw int with default 0; no constant in this class names its values.
	 */
	public int getMidiMode() {
		return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
	}

	public void setMidiMode(int change) {
		userPrefs.putInt(CHANGE_MIDI_MODE, change);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	public void setSampleCueMode(int mode) {
		userPrefs.putInt(SAMPLE_CUE_MODE, mode);
	}

	public int getSampleCueMode() {
		return userPrefs.getInt(SAMPLE_CUE_MODE, 0); // default sample mode
	}

	public void setDirFilesMode(int mode) {
		userPrefs.putInt(DIR_FILES_MODE, mode);
	}

	public int getDirFilesMode() {
		return userPrefs.getInt(DIR_FILES_MODE, 1); // default files mode
	}

	public void setFocusTable(int focus) {
		userPrefs.putInt(SP_FOCUS_TABLE, focus);
	}

	public int getFocusTable() {
		return userPrefs.getInt(SP_FOCUS_TABLE, 3); // default fa mode
	}

	@Override
	public void setJogMode(int playerID, int jogMode) {
		// One key per player: player 1 is stored under jogmode.1 and player 2 under jogmode.2, so
		// each player's mode is independent.
		userPrefs.putInt(JOG_MODE + playerID, jogMode);
	}

	@Override
	public int getJogMode(int playerID) {
		return userPrefs.getInt(JOG_MODE + playerID, 0); // default pitch mode
	}

}
