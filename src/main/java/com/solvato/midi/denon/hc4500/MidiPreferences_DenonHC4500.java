/*
 * Stores settings specific to the Denon HC4500 in the inherited userPrefs store, which is a
 * singleton shared by all callers. Every getter reads from the store with a fixed default, and
 * every setter writes at once, so values are not cached in this object. Per-player settings use a
 * key made of a prefix plus the player number, while knob mode uses two fixed keys.
 * createDefaultPreferences writes the pitch button mode back so that the key exists.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_DenonHC4500 extends MidiPreferences {

	public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
	public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;

	public static final String PLAYLIST_MODE_ON = "playlist_mode_on";
	public static final String EFFECTS_MODE = "fx_mode";
	public static final int TIME_MODE_PLUS = 0;
	public static final int TIME_MODE_MINUS = 1;
	public static final String KEY_TIME_MODE = "timemode.";
	public static final String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";
	public static final String WISHLIST_MODE_ENABLE = "wishlist_mode_on";
	public static final String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";
	public static final String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";
	public static final String BACK_KEY_PRESSED = "backkeypressed";
	public static final int KNOB_MODE_FA = 0;
	public static final int KNOB_MODE_PLAYLISTS = 1;
	public static final int KNOB_MODE_EFFECTS = 2;
	/**
	 * A compile-time constant equal to KNOB_MODE_FA, and separate from the per-player knob mode
	 * stored in the preferences.
	 */
	public static final int knobMode = KNOB_MODE_FA;
	public static final String JOG_MODE = "jogmode.";
	public static final int JOG_MODE_PITCH = 0;
	public static final int JOG_MODE_VINYL = 1;
	public static final int JOG_MODE_OFF = 2;
	public static final String SHOW_BPM_NI_DISPLAY = "show_bpm_in_display";
	public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
	public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;
	public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";
	public static final int EFFECTS_MODE_EFFECTS = 0;

	public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;
	private static MidiPreferences_DenonHC4500 instance;

    public static final int PITCHSLIDER_MODE_PITCH = 0;
    public static final int PITCHSLIDER_MODE_VOLUME = 1;
    /**
     * Used only as the fallback in getPitchSliderMode, so after a set call it also becomes the
     * default returned whenever the stored key is absent.
     */
    private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
    public static final String KEY_PITCHSLIDER_MODE = "psm";

    public int getPitchSliderMode() {
	return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }

    public void setPitchSliderMode(final int pitchSliderMode) {
	this.pitchSliderMode = pitchSliderMode;
	userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }

    public static synchronized MidiPreferences_DenonHC4500 getInstance() {
	if (instance == null) {
	    instance = new MidiPreferences_DenonHC4500();
	}
	return instance;
    }

    private MidiPreferences_DenonHC4500() {
	super();
    }

    @Override
    public void preferenceChange(final PreferenceChangeEvent evt) {

    }

    @Override
    public void createDefaultPreferences() {
	// Reads the stored mode, which defaults to pitch bend, and writes it back, so a missing key is
	// persisted as PITCH_BUTTON_MODE_PITCH_BEND while an existing value stays as it is.
	setPitchButtonMode(getPitchButtonMode());
    }

    public void setPitchButtonMode(final int mode) {
	userPrefs.putInt(PITCH_BUTTON_MODE, mode);

    }

    public int getPitchButtonMode() {
	return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);

    }

    public int getEffectsMode() {
	return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
    }

    public int getFunctionKeysMode(final int playerID) {
	// The key is the prefix plus the player number, for example "function_keys_mode.2"; prefixes
	// without a dot produce keys such as "playlist_mode_on1" or "backkeypressed1".
	return userPrefs.getInt(FUNCTION_KEYS_MODE + playerID, FUNCTION_KEYS_MODE_CUE_POINTS);
    }

    @Override
    public int getKeyCount() {
	return (2);
    }

    public int getKnobMode(final int playerID) {
	// Only players 1 and 2 have stored knob modes, each defaulting to file archive; any other ID
	// returns KNOB_MODE_PLAYLISTS, and setKnobMode ignores it.
	if (playerID == 1)
	    return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, KNOB_MODE_FA);
	else if (playerID == 2)
	    return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, KNOB_MODE_FA);
	return KNOB_MODE_PLAYLISTS;
    }

    public int getTimeMode(final int playerID) {
	return userPrefs.getInt(KEY_TIME_MODE + playerID, TIME_MODE_PLUS);
    }

    public boolean isBackKeyPressed(final int playerID) {
	return userPrefs.getBoolean(BACK_KEY_PRESSED + playerID, false);
    }

    public boolean isEnableFATreeMode() {
	return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
    }

    public boolean isEnableWishlistMode() {
	return userPrefs.getBoolean(WISHLIST_MODE_ENABLE, false);
    }

    public boolean isPlayListModeOn(final int playerID) {
	return userPrefs.getBoolean(PLAYLIST_MODE_ON + playerID, false);
    }

    public boolean isShowBPMInDisplay() {
	return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
    }

    public void setBackKeyPressed(final int playerID, final boolean pressed) {
	userPrefs.putBoolean(BACK_KEY_PRESSED + playerID, pressed);
    }

    public void setEffectsMode(final int effectsModeEffects) {
	userPrefs.putInt(EFFECTS_MODE, effectsModeEffects);
    }

    public void setEnableFATreeMode(final boolean b) {
	userPrefs.putBoolean(FA_TREE_MODE_ENABLE, b);
    }

    public void setEnableWishlistMode(final boolean b) {
	userPrefs.putBoolean(WISHLIST_MODE_ENABLE, b);
    }

    public void setFunctionKeysMode(final int playerID, final int functionKeysMode) {
	userPrefs.putInt(FUNCTION_KEYS_MODE + playerID, functionKeysMode);
    }

    public void setKnobMode(final int playerID, final int knobMode) {
	if (playerID == 1)
	    userPrefs.putInt(SP_KNOB_MODE_PLAYER1, knobMode);
	else if (playerID == 2)
	    userPrefs.putInt(SP_KNOB_MODE_PLAYER2, knobMode);
    }

    public void setPlayListModeOn(final int playerID, final boolean on) {
	userPrefs.putBoolean(PLAYLIST_MODE_ON + playerID, on);
    }

    public void setTimeMode(final int playerID, final int timemode) {
	System.out.println("timemode dennon = " + timemode);
	userPrefs.putInt(KEY_TIME_MODE + playerID, timemode);
    }

    public void showBPMInDisplay(final boolean showBPM) {
	userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, showBPM);
    }
}
