/*
 * Holds the controller's settings as a single lazily created instance, and reads and writes every
 * value through the inherited userPrefs store. Each String constant is a storage key, and the int
 * constants are the values stored under those keys. Per-player settings append the player id to a
 * base key, so getTimeMode(1) reads "timemode.1" and isBackKeyPressed(2) reads "backkeypressed2"
 * with no separator. Each getter returns a fixed default when its key is absent. Change events
 * reported to preferenceChange are ignored.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_DenonHC4500 extends MidiPreferences {

	public static final String	PITCH_BUTTON_MODE			= "pitch_button_mode";
	public static final int		PITCH_BUTTON_MODE_PITCH_BEND	= 0;
	public static final int		PITCH_BUTTON_MODE_PITCH_VALUE	= 1;
	public static final String	PLAYLIST_MODE_ON			= "playlist_mode_on";
	public static final String	EFFECTS_MODE				= "fx_mode";
	public static final int		TIME_MODE_PLUS		= 0;
	public static final int		TIME_MODE_MINUS		= 1;
	public static final String	KEY_TIME_MODE		= "timemode.";
	public static final String	FA_TREE_MODE_ENABLE			= "fa_tree_mode_on";
	public static final String	WISHLIST_MODE_ENABLE		= "wishlist_mode_on";
	//module mode
	public static final String	SP_KNOB_MODE_PLAYER1		= "knob_mode.1";
	public static final String	SP_KNOB_MODE_PLAYER2		= "knob_mode.2";
	public static final String	BACK_KEY_PRESSED			= "backkeypressed";
	public final static int		KNOB_MODE_FA			= 0;
	public final static int		KNOB_MODE_PLAYLISTS		= 1;
	public final static int		KNOB_MODE_EFFECTS		= 2;
	public final static int knobMode = 0;
	//jog wheel 
	public static final String	JOG_MODE			= "jogmode.";
	public static final int		JOG_MODE_PITCH		= 0;
	public static final int		JOG_MODE_VINYL		= 1;
	public static final int		JOG_MODE_OFF		= 2;
	public static final String SHOW_BPM_NI_DISPLAY = "show_bpm_in_display";
	public static final int	FUNCTION_KEYS_MODE_CUE_POINTS	= 0;
	public static final int	FUNCTION_KEYS_MODE_SAMPLEPLAYER	= 1;
	public static final String	FUNCTION_KEYS_MODE	= "function_keys_mode.";
	public static final int	EFFECTS_MODE_EFFECTS				= 0;
	public static final int	EFFECTS_MODE_FADINGMODE_CROSSFADER	= 1;
	
	
	/**
	 * This is created on the first call to getInstance and shared from then on.
	 */
	private static MidiPreferences_DenonHC4500 instance;
	
	public static final int		PITCHSLIDER_MODE_PITCH				= 0;
	public static final int		PITCHSLIDER_MODE_VOLUME				= 1;
	/**
	 * This field only serves as the default for getPitchSliderMode. The setter updates both the
	 * field and the store, so after a set the default matches the stored value.
	 */
	private int					pitchSliderMode						= PITCHSLIDER_MODE_PITCH;

	public static final String	KEY_PITCHSLIDER_MODE				= "psm";

	public int getPitchSliderMode() {
		// Returns the stored value, or the cached field when the key is absent, which means
		// PITCHSLIDER_MODE_PITCH until setPitchSliderMode is called.
		return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}

	public void setPitchSliderMode(int pitchSliderMode) {
		this.pitchSliderMode = pitchSliderMode;
		userPrefs.putInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
	}
	
	/**
	 * The method is synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MidiPreferences_DenonHC4500 getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_DenonHC4500();
		}
		return instance;
	}	
	
	
	/**
	 * The constructor is private, so getInstance is the only way to obtain the settings.
	 */
	private MidiPreferences_DenonHC4500() {
	}

	
	/**
	 * Left empty, so external edits to the store trigger nothing here. Callers see the new values
	 * on their next get.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}


	@Override
	protected void createDefaultPreferences() {
		// Reads the current pitch button mode, which is PITCH_BUTTON_MODE_PITCH_BEND (0) if
		// absent, and writes it back. The key is then persisted without changing a value that was
		// already stored.
		setPitchButtonMode(getPitchButtonMode());
	}
	
	public void setPitchButtonMode(int mode){
		userPrefs.putInt(PITCH_BUTTON_MODE, mode);
	}
	
	public int getPitchButtonMode(){
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}
	
    public int getEffectsMode(){
        return userPrefs.getInt(EFFECTS_MODE, EFFECTS_MODE_EFFECTS);
    }

    
    /**
     * With player 2 the key is "function_keys_mode.2", and the default is
     * FUNCTION_KEYS_MODE_CUE_POINTS.
     */
    public int getFunctionKeysMode(int playerID){
        return userPrefs.getInt(FUNCTION_KEYS_MODE + playerID, FUNCTION_KEYS_MODE_CUE_POINTS);
    }
    
	@Override
	protected int getKeyCount() {
		return 2;
	}


	//module mode
	public int getKnobMode(int playerID) {
		// Only player ids 1 and 2 have a stored knob mode, which defaults to KNOB_MODE_FA. Any
		// other id returns KNOB_MODE_PLAYLISTS without reading the store.
		if(playerID==1)
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER1, KNOB_MODE_FA);
		if(playerID==2)
			return userPrefs.getInt(SP_KNOB_MODE_PLAYER2, KNOB_MODE_FA);
		return KNOB_MODE_PLAYLISTS;
	}

	
	public int getTimeMode(int playerID) {
		// With player 1 the key is "timemode.1", and the default is TIME_MODE_PLUS (0).
		return userPrefs.getInt(KEY_TIME_MODE + playerID, TIME_MODE_PLUS);
	}

	public boolean isBackKeyPressed(int playerID) {
		return userPrefs.getBoolean(BACK_KEY_PRESSED + playerID, false);
	}

	public boolean isEnableFATreeMode() {
		return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
	}

	public boolean isEnableWishlistMode() {
		return userPrefs.getBoolean(WISHLIST_MODE_ENABLE, false);
	}

	public boolean isPlayListModeOn(int playerID) {
		// The key has no separator, so player 2 uses "playlist_mode_on2".
		return userPrefs.getBoolean(PLAYLIST_MODE_ON  + playerID, false);
	}

	
	public boolean isShowBPMInDisplay() {
		return userPrefs.getBoolean(SHOW_BPM_NI_DISPLAY, false);
	}

	public void setBackKeyPressed(int playerID, boolean pressed) {
		userPrefs.putBoolean(BACK_KEY_PRESSED+ playerID, pressed);
	}

    public void setEffectsMode(int effectsModeEffects) {
        userPrefs.putInt(EFFECTS_MODE, effectsModeEffects);
        
    }

    public void setEnableFATreeMode(boolean b) {
		userPrefs.putBoolean(FA_TREE_MODE_ENABLE, b);
	}

    public void setEnableWishlistMode(boolean b) {
		userPrefs.putBoolean(WISHLIST_MODE_ENABLE, b);
	}

    public void setFunctionKeysMode(int playerID, int functionKeysMode){
        userPrefs.putInt(FUNCTION_KEYS_MODE + playerID, functionKeysMode);
    }
    
	/**
	 * stores the knob mode of player 1 or 2; other players are ignored
	 * @param playerID
	 * @param knobMode
	 */
	
	public void setKnobMode(int playerID, int knobMode) {
		// Ids other than 1 and 2 store nothing, and getKnobMode then reports KNOB_MODE_PLAYLISTS
		// for them.
		if(playerID==1)
			userPrefs.putInt(SP_KNOB_MODE_PLAYER1, knobMode);
		else
		if(playerID==2)
			userPrefs.putInt(SP_KNOB_MODE_PLAYER2, knobMode);
	}

	public void setPlayListModeOn(int playerID, boolean on) {
		userPrefs.putBoolean(PLAYLIST_MODE_ON + playerID, on);
	}

	
	public void setTimeMode(int playerID, int timemode) {
		// Every call prints the new value to standard output before storing it.
		System.out.println("timemode dennon = " + timemode);
		userPrefs.putInt(KEY_TIME_MODE +playerID, timemode);
	}

	public void showBPMInDisplay(boolean showBPM) {
		userPrefs.putBoolean(SHOW_BPM_NI_DISPLAY, showBPM);
	}

}
