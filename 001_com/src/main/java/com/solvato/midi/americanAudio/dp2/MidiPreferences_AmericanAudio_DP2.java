/*
 * Stores and reads the DP2 controller's settings in the inherited userPrefs store, through one
 * shared instance that getInstance hands out. Per-player settings build their key by appending the
 * player ID to a base key, so each deck keeps its own value; the knob mode instead picks one of
 * two fixed keys. Getters return a fixed default when a key is absent. Setters write straight to
 * the store, so the next read sees the new value.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_AmericanAudio_DP2 extends MidiPreferences {

	// Preference Keys
	public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
	public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
	public static final String PLAYLIST_MODE_ON = "playlist_mode_on";
	public static final String EFFECTS_MODE = "fx_mode";
	public static final int TIME_MODE_PLUS = 0;
	public static final int TIME_MODE_MINUS = 1;
	/**
	 * Keys ending in a dot get the player ID appended, e.g. JOG_MODE + 2 gives "jogmode.2";
	 * PLAYLIST_MODE_ON and BACK_KEY_PRESSED have no dot, so player 1 gives "playlist_mode_on1" and
	 * "backkeypressed1".
	 */
	public static final String JOG_MODE = "jogmode.";
	public static final String KEY_TIME_MODE = "timemode.";
	public static final String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";
	public static final String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";
	public static final String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";
	public static final String BACK_KEY_PRESSED = "backkeypressed";
	public static final int KNOB_MODE_FA = 0;
	public static final int KNOB_MODE_PLAYLISTS = 1;
	public static final int KNOB_MODE_EFFECTS = 2;
	public static final int knobMode = 0;
	public static final int JOG_MODE_PITCH = 0;
	public static final int JOG_MODE_SEARCH = 1;
	public static final int JOG_MODE_OFF = 2;
	public static final String SHOW_BPM_NI_DISPLAY = "show_bpm_in_display";
	public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
	public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;
	public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";
	public static final int EFFECTS_MODE_EFFECTS = 0;
	public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;

	private static MidiPreferences_AmericanAudio_DP2 instance = null;

	public static final int PITCHSLIDER_MODE_PITCH = 0;
	public static final int PITCHSLIDER_MODE_VOLUME = 1;
	/**
	 * Default handed to getPitchSliderMode when the key is missing. setPitchSliderMode keeps it
	 * equal to the last value written, and it starts at PITCHSLIDER_MODE_PITCH (0).
	 */
	private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
	public static final String KEY_PITCHSLIDER_MODE = "psm";
	
	public int getPitchSliderMode() {
		return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}

	public void setPitchSliderMode(int pitchSliderMode) {
		this.pitchSliderMode = pitchSliderMode;
		this.userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the private
	 * constructor makes this the only way to obtain one.
	 */
	public static synchronized MidiPreferences_AmericanAudio_DP2 getInstance() {
		if (instance == null)
			instance = new MidiPreferences_AmericanAudio_DP2();
		return instance;
	}

	private MidiPreferences_AmericanAudio_DP2() {
		init();
	}

	private void init() {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	@Override
	protected void createDefaultPreferences() {
		// Reads the current pitch button mode, which is 0 when unset, and writes it back.
		// Afterwards the key exists in the store, and any value already saved is unchanged.
		setPitchButtonMode(getPitchButtonMode());
	}

	public void setPitchButtonMode(int mode) {
		userPrefs.putInt(PITCH_BUTTON_MODE, mode);
	}

	public int getPitchButtonMode() {
		return userPrefs.getInt(PITCH_BUTTON_MODE, 0);
	}

	public int getEffectsMode() {
		return userPrefs.getInt(EFFECTS_MODE, 0);
	}

	public int getFunctionKeysMode(int playerID) {
		return userPrefs.getInt(FUNCTION_KEYS_MODE + playerID, 0);
	}

	@Override
	public int getJogMode(int playerID) {
		return userPrefs.getInt(JOG_MODE + playerID, 0);
	}

	@Override
	protected int getKeyCount() {
		return 2;
	}

	/**
	 * Players 1 and 2 each read their own fixed key, defaulting to 0; any other ID gets 1 without
	 * touching the store.
	 */
	public int getKnobMode(int playerID) {
		if (playerID == 1)
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, 0);
		else if (playerID == 2)
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, 0);
		else
			return 1;
	}

	public int getTimeMode(int playerID) {
		return userPrefs.getInt(KEY_TIME_MODE + playerID, 0);
	}

	public boolean isBackKeyPressed(int playerID) {
		return userPrefs.getBoolean(BACK_KEY_PRESSED + playerID, false);
	}

	public boolean isEnableFATreeMode() {
		return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
	}

	public boolean isPlayListModeOn(int playerID) {
		return userPrefs.getBoolean(PLAYLIST_MODE_ON + playerID, false);
	}

	public boolean isShowBPMInDisplay() {
		return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
	}

	public void setBackKeyPressed(int playerID, boolean pressed) {
		userPrefs.putBoolean(BACK_KEY_PRESSED + playerID, pressed);
	}

	public void setEffectsMode(int effectsModeEffects) {
		userPrefs.putInt(EFFECTS_MODE, effectsModeEffects);
	}

	public void setEnableFATreeMode(boolean b) {
		userPrefs.putBoolean(FA_TREE_MODE_ENABLE, b);
	}

	public void setFunctionKeysMode(int playerID, int functionKeysMode) {
		userPrefs.putInt(FUNCTION_KEYS_MODE + playerID, functionKeysMode);
	}

	@Override
	public void setJogMode(int playerID, int jogMode) {
		userPrefs.putInt(JOG_MODE + playerID, jogMode);
	}

	/**
	 * IDs other than 1 and 2 are ignored, so nothing is written for them.
	 */
	public void setKnobMode(int playerID, int knobMode) {
		if (playerID == 1)
			userPrefs.putInt(SP_KNOB_MODE_PLAYER1, knobMode);
		else if (playerID == 2)
			userPrefs.putInt(SP_KNOB_MODE_PLAYER2, knobMode);
	}

	public void setPlayListModeOn(int playerID, boolean b) {
		userPrefs.putBoolean(PLAYLIST_MODE_ON + playerID, b);
	}

	public void setTimeMode(int playerID, int timemode) {
		userPrefs.putInt(KEY_TIME_MODE + playerID, timemode);
	}

	public void showBPMInDisplay(boolean showBPM) {
		userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, showBPM);
	}
}
