/*
 * Stores the controller's per-user settings through the userPrefs store inherited from
 * MidiPreferences. These cover the pitch button, jog, knob, time, function-key, effects and pitch
 * slider modes, plus the playlist, back-key and BPM display flags. One shared instance comes from
 * getInstance. Every getter reads its key with a built-in default, so an unset key yields the
 * first mode constant or false. Per-player settings append the player number to a base key, while
 * global settings use a fixed key. No setter checks its range, so callers must pass one of the
 * mode constants.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_AmericanAudio_DP2 extends MidiPreferences {

    public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
    public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
    public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;

    public static final String PLAYLIST_MODE_ON = "playlist_mode_on";
    public static final String EFFECTS_MODE = "fx_mode";

    public static final int TIME_MODE_PLUS = 0;
    public static final int TIME_MODE_MINUS = 1;


    /**
     * Base keys that end in a dot get the player number appended, so player 2's jog mode is stored
     * under jogmode.2. Keys without the dot, such as playlist_mode_on, become playlist_mode_on2.
     */
    public static final String JOG_MODE = "jogmode.";
    public static final String KEY_TIME_MODE = "timemode.";

    public static final String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";

    /**
     * Knob mode uses two fixed keys rather than a base key plus a number, which is why its getter
     * and setter handle only players 1 and 2.
     */
    public static final String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";
    public static final String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";

    public static final String BACK_KEY_PRESSED = "backkeypressed";


    public static final int KNOB_MODE_FA = 0;
    public static final int KNOB_MODE_PLAYLISTS = 1;
    public static final int KNOB_MODE_EFFECTS = 2;
    public static final int knobMode = KNOB_MODE_FA;

    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_OFF = 2;

    public static final String SHOW_BPM_NI_DISPLAY = "show_bpm_in_display";

    public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
    public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;

    public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";

    public static final int EFFECTS_MODE_EFFECTS = 0;
    public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;


    private static MidiPreferences_AmericanAudio_DP2 instance;


    /**
     * Creates the single instance lazily. The method is synchronized so that two threads calling
     * at once cannot each build their own instance.
     */
    public static synchronized MidiPreferences_AmericanAudio_DP2 getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_AmericanAudio_DP2();
        }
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

    /**
     * Writes the current pitch button mode back to storage. When no value exists yet, this stores
     * the default 0 (pitch bend), so the key is present afterwards.
     */
    @Override
    public void createDefaultPreferences() {
        this.setPitchButtonMode(getPitchButtonMode());
    }


    public void setPitchButtonMode(int mode) {
        userPrefs.putInt(PITCH_BUTTON_MODE, mode);
    }

    public int getPitchButtonMode() {
        return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
    }


    public int getEffectsMode() {
        return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
    }

    public int getFunctionKeysMode(int playerID) {
        return userPrefs.getInt(FUNCTION_KEYS_MODE + playerID, FUNCTION_KEYS_MODE_CUE_POINTS);
    }

    @Override
    public int getJogMode(int playerID) {
        return userPrefs.getInt(JOG_MODE + playerID, JOG_MODE_PITCH);
    }

    @Override
    public int getKeyCount() {
        return 2;
    }

    /**
     * Players 1 and 2 read their own keys, defaulting to the file archive mode 0. Any other id,
     * such as 0 or 3, returns the playlists mode 1 without reading storage.
     */
    public int getKnobMode(int playerID) {
        if (playerID == 1)
            return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, KNOB_MODE_FA);
        else if (playerID == 2)
            return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, KNOB_MODE_FA);
        else
            return KNOB_MODE_PLAYLISTS;
    }

    public int getTimeMode(int playerID) {
        return userPrefs.getInt(KEY_TIME_MODE + playerID, TIME_MODE_PLUS);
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
     * Ids other than 1 and 2 are ignored and nothing is stored, which matches the getter's fixed
     * result for those ids.
     */
    public void setKnobMode(int playerID, int knobMode) {
        if (playerID == 1) {
            userPrefs.putInt(SP_KNOB_MODE_PLAYER1, knobMode);
        } else if (playerID == 2) {
            userPrefs.putInt(SP_KNOB_MODE_PLAYER2, knobMode);
        }
    }

    public void setPlayListModeOn(int playerID, boolean on) {
        userPrefs.putBoolean(PLAYLIST_MODE_ON + playerID, on);
    }

    public void setTimeMode(int playerID, int timemode) {
        userPrefs.putInt(KEY_TIME_MODE + playerID, timemode);
    }

    public void showBPMInDisplay(boolean showBPM) {
        userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, showBPM);
    }

    public static final int PITCHSLIDER_MODE_PITCH = 0;
    public static final int PITCHSLIDER_MODE_VOLUME = 1;

    /**
     * Serves as the fallback for getPitchSliderMode. It starts at pitch mode 0 and then follows
     * each value passed to setPitchSliderMode on this instance.
     */
    private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;

    public static final String KEY_PITCHSLIDER_MODE = "psm";


    /**
     * Returns the value stored under psm. If that key is absent, it returns the last value set
     * through this instance, or 0 if none was set.
     */
    public int getPitchSliderMode() {
        return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }

    public void setPitchSliderMode(int pitchSliderMode) {
        this.pitchSliderMode = pitchSliderMode;
        userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }
}
