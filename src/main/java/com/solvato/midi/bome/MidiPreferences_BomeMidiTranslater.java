/*
 * Singleton that stores the Bome MIDI Translator settings in the inherited userPrefs node through
 * typed getters and setters. Each getter passes a default that is returned when the key is absent.
 * Settings that differ per player build their key by appending the player id to a prefix, e.g.
 * "jogmode." + 1 gives "jogmode.1". The knob mode has fixed keys and is stored only for players 1
 * and 2.
 */
package com.solvato.midi.bome;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_BomeMidiTranslater extends MidiPreferences {

    public static final String PITCH_BUTTON_MODE                = "pitch_button_mode";
    public static final int    PITCH_BUTTON_MODE_PITCH_BEND       = 0;
    public static final int    PITCH_BUTTON_MODE_PITCH_VALUE    = 1;

    public static final String PLAYLIST_MODE_ON                 = "playlist_mode_on";

    public static final String EFFECTS_MODE                     = "fx_mode";

    public static final int    TIME_MODE_PLUS                   = 0;
    public static final int    TIME_MODE_MINUS                  = 1;


    public static final String JOG_MODE                         = "jogmode.";

    public static final String KEY_TIME_MODE                    = "timemode.";

    public static final String FA_TREE_MODE_ENABLE              = "fa_tree_mode_on";

   
    public static final String SP_KNOB_MODE_PLAYER1 = "knob_mode.1";

    public static final String SP_KNOB_MODE_PLAYER2 = "knob_mode.2";

    public static final String  BACK_KEY_PRESSED = "backkeypressed";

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


    private static MidiPreferences_BomeMidiTranslater instance;

    public static final int     PITCHSLIDER_MODE_PITCH      = 0 ;
    public static final int     PITCHSLIDER_MODE_VOLUME     = 1 ;

	/**
	 * Used as the fallback in getPitchSliderMode, so after a set in this instance a missing key
	 * still yields the last mode set.
	 */
	private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
	public static final String KEY_PITCHSLIDER_MODE = "psm";

	public int getPitchSliderMode() {
		// Returns the stored value, or pitchSliderMode if the key is absent; that field starts as
		// PITCHSLIDER_MODE_PITCH.
		return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}

	public void setPitchSliderMode(int mode) {
		pitchSliderMode = mode;
		userPrefs.putInt(KEY_PITCHSLIDER_MODE, mode);
	}

    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class
     */
    public static synchronized MidiPreferences_BomeMidiTranslater getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_BomeMidiTranslater();
        }
        return instance;
    }

    /**
     * Private constructor for singleton pattern.
     * Init preferences.
     */
    private MidiPreferences_BomeMidiTranslater() {
       super();
       init();
    }

    private void init() {
    }

    @Override
	public void preferenceChange(PreferenceChangeEvent evt) {
    }

    @Override
	public void createDefaultPreferences() {
        // Reading and then writing back stores the current mode, so an absent key is saved as the
        // default Pitch Bend (0).
        setPitchButtonMode(getPitchButtonMode());

    }

    public void setPitchButtonMode(int pitchButtonMode) {
        userPrefs.putInt(PITCH_BUTTON_MODE, pitchButtonMode);
    }

    public int getPitchButtonMode() {
        return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND); // per Default Pitch Bend
    }

	public int getEffectsMode() {
		return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
	}

	public int getFunctionKeysMode(int  playerID) {
		// Key is the prefix plus the player id, e.g. "function_keys_mode.2"; defaults to cue
		// points (0).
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

	public int getKnobMode(int playerID) {
    	// Players 1 and 2 read "knob_mode.1" and "knob_mode.2", each defaulting to KNOB_MODE_FA.
    	// Any other id returns KNOB_MODE_PLAYLISTS without reading the preferences.
    	if(playerID == 1){
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, KNOB_MODE_FA);
		} else if(playerID == 2){
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, KNOB_MODE_FA);
		}
		return KNOB_MODE_PLAYLISTS;
	}

	public int getTimeMode(int playerID){
		// Key is e.g. "timemode.1"; defaults to TIME_MODE_PLUS (0).
		return userPrefs.getInt(KEY_TIME_MODE +playerID, TIME_MODE_PLUS);
	}

	public boolean isBackKeyPressed(int playerID){
		// The prefix has no dot, so player 1 reads the key "backkeypressed1"; defaults to false.
		return userPrefs.getBoolean(BACK_KEY_PRESSED + playerID,false);
	}

	public boolean isEnableFATreeMode(){
		return userPrefs.getBoolean(FA_TREE_MODE_ENABLE,false);
    }


	public boolean isPlayListModeOn(int playerID) {
    	// The prefix has no separator, so player 2 uses the key "playlist_mode_on2".
    	return userPrefs.getBoolean(PLAYLIST_MODE_ON + playerID, false);
	}

	public boolean isShowBPMInDisplay() {
    	return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
	}

	public void setBackKeyPressed(int playerID, boolean backKeyPressed){
		userPrefs.putBoolean(BACK_KEY_PRESSED+playerID,backKeyPressed);
	}

	public void setEffectsMode(int value) {
		userPrefs.putInt(EFFECTS_MODE, value);
	}

    public void setEnableFATreeMode(boolean newState) {
		userPrefs.putBoolean(FA_TREE_MODE_ENABLE,newState);
    }

	public void setFunctionKeysMode(int playerID, int functionKeysMode) {
		userPrefs.putInt(FUNCTION_KEYS_MODE + playerID, functionKeysMode);
	}

	@Override
	public void setJogMode(int playerID, int jogMode) {
    	userPrefs.putInt(JOG_MODE + playerID, jogMode);
	}

	public void setKnobMode(int playerID, int knobMode) {
    	// Only ids 1 and 2 are stored; any other id writes nothing, and getKnobMode then returns
    	// KNOB_MODE_PLAYLISTS for it.
    	if(playerID == 1){
			userPrefs.putInt(SP_KNOB_MODE_PLAYER1,knobMode);
		}
		else if(playerID == 2){
			userPrefs.putInt(SP_KNOB_MODE_PLAYER2,knobMode);
		}
	}

	public void setPlayListModeOn(int playerID, boolean on) {
    	userPrefs.putBoolean(PLAYLIST_MODE_ON + playerID, on);
	}

	public void setTimeMode(int playerID, int timemode){
		userPrefs.putInt(KEY_TIME_MODE +playerID, timemode);
	}

	public void showBPMInDisplay(boolean bShowBPM){
		userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, bShowBPM);
	}

}
