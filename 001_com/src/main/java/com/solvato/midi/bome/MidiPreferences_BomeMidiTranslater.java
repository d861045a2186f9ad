/*
 * Holds the translator's controller settings as a lazily created singleton, reading and writing
 * each value through the inherited userPrefs store under a string key. Per-player values build
 * their key by appending the numeric id to a prefix, so each id gets its own entry. Each getter
 * supplies the default that is used when no entry exists. The config dialog and the info panel
 * read these values to show the current state and call the setters when the user changes them.
 */
package com.solvato.midi.bome;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_BomeMidiTranslater extends MidiPreferences {
    public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
    public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
    public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
    public static final String PLAYLIST_MODE_ON = "playlist_mode_on";
    public static final String EFFECTS_MODE = "fx_mode";
    public static final int TIME_MODE_PLUS = 0;
    public static final int TIME_MODE_MINUS = 1;
    public static final String JOG_MODE = "jogmode.";
    public static final String KEY_TIME_MODE = "timemode.";
    public static final String FA_TREE_MODE_ENABLE = "fa_tree_mode_on";
    public static final String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";
    public static final String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";
    public static final String BACK_KEY_PRESSED = "backkeypressed";
    public static final int KNOB_MODE_FA = 0;
    public static final int KNOB_MODE_PLAYLISTS = 1;
    public static final int KNOB_MODE_EFFECTS = 2;
    /**
     * This is a compile-time constant equal to KNOB_MODE_FA, and getKnobMode uses it as the
     * default for players 1 and 2.
     */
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
    
    private static MidiPreferences_BomeMidiTranslater instance;
    public static final int PITCHSLIDER_MODE_PITCH = 0;
    public static final int PITCHSLIDER_MODE_VOLUME = 1;
    /**
     * Only the pitch slider mode keeps an in-memory copy. That copy serves as the fallback in
     * getPitchSliderMode, so after setPitchSliderMode(1) a missing stored entry still reads as 1
     * for the rest of the run.
     */
    private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;

    public static final String KEY_PITCHSLIDER_MODE = "psm";
    public int getPitchSliderMode() {
        return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }
    public void setPitchSliderMode(int pitchSliderMode) {
        this.pitchSliderMode = pitchSliderMode;
        userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }
    

    /**
     * Because the method is synchronized, concurrent first calls create only one instance.
     */
    public static synchronized MidiPreferences_BomeMidiTranslater getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_BomeMidiTranslater();
        }
        return instance;
    }

    private MidiPreferences_BomeMidiTranslater() {
        super();
        init();
    }

    private void init() {
        
    }

    /* (non-Javadoc)
     * @see java.util.prefs.PreferenceChangeListener#preferenceChange(java.util.prefs.PreferenceChangeEvent)
     */
    public void preferenceChange(PreferenceChangeEvent evt) {
        
    }

    /**
     * Reads the pitch button mode, falling back to pitch bend, and writes it back, so an explicit
     * entry exists after this call. A stored 1 stays 1.
     */
    protected void createDefaultPreferences() {
        setPitchButtonMode(getPitchButtonMode());
    }

    public void setPitchButtonMode(int n) {
        userPrefs.putInt(PITCH_BUTTON_MODE, n);
    }
    
    public int getPitchButtonMode() {
        return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
    }

    public int getEffectsMode() {
        return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
    }

    /**
     * The key is the prefix followed by the id, and the dot is already part of the prefix: id 2
     * reads "function_keys_mode.2" and defaults to cue points.
     */
    public int getFunctionKeysMode(int id) {
        return userPrefs.getInt(FUNCTION_KEYS_MODE + id, FUNCTION_KEYS_MODE_CUE_POINTS);
    }

    public int getJogMode(int id) {
        return userPrefs.getInt( JOG_MODE + id, JOG_MODE_PITCH);
    }

    protected int getKeyCount() {
        return 2;
    }

    /**
     * Only ids 1 and 2 have stored entries, and each defaults to KNOB_MODE_FA. Any other id, such
     * as 0 or 3, reports playlists mode without reading the store.
     */
    public int getKnobMode(int id) {
        if (id == 1) {
            return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, knobMode);
        } else if (id == 2) {
            return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, knobMode);
        }
        return KNOB_MODE_PLAYLISTS;
    }

    /**
     * The default 0 equals TIME_MODE_PLUS.
     */
    public int getTimeMode(int id) {
        return userPrefs.getInt(KEY_TIME_MODE + id, 0);
    }

    public boolean isBackKeyPressed(int id) {
        return userPrefs.getBoolean(BACK_KEY_PRESSED + id, false);
    }

    public boolean isEnableFATreeMode() {
        return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
    }

    /**
     * This prefix has no trailing dot, so player 1 uses the key "playlist_mode_on1". The back-key
     * prefix builds its keys the same way.
     */
    public boolean isPlayListModeOn(int playerID) {
        return userPrefs.getBoolean(PLAYLIST_MODE_ON + playerID, false);
    }

    public boolean isShowBPMInDisplay() {
        return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
    }

    public void setBackKeyPressed(int playerID, boolean pressed) {
        userPrefs.putBoolean(BACK_KEY_PRESSED + playerID, pressed);
    }

    public void setEffectsMode(int effectsMode) {
        userPrefs.putInt(EFFECTS_MODE, effectsMode);
    }

    public void setEnableFATreeMode(boolean b) {
        userPrefs.putBoolean(FA_TREE_MODE_ENABLE, b);
    }

    public void setFunctionKeysMode(int id, int mode) {
        userPrefs.putInt(FUNCTION_KEYS_MODE + id, mode);
    }

    public void setJogMode(int id, int mode) {
        userPrefs.putInt(JOG_MODE + id, mode);
    }

    /**
     * Ids other than 1 and 2 are ignored, which matches the getter, since it never reads a stored
     * entry for those ids.
     */
    public void setKnobMode(int id, int mode) {
        if (id == 1) {
            userPrefs.putInt(SP_KNOB_MODE_PLAYER1, mode);
        } else if (id == 2) {
            userPrefs.putInt(SP_KNOB_MODE_PLAYER2, mode);
        }
    }

    public void setPlayListModeOn(int id, boolean yes) {
        userPrefs.putBoolean(PLAYLIST_MODE_ON + id, yes);
    }

    public void setTimeMode(int id, int timemode) {
        userPrefs.putInt(KEY_TIME_MODE + id, timemode);
    }

    public void showBPMInDisplay(boolean b) {
        userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, b);
    }
}
