/*
 * Keeps the device's user settings in the inherited userPrefs store, with one shared instance
 * handed out by getInstance. Each setting is a key constant with a getter and a setter: the getter
 * supplies a default when nothing is stored, and the setter writes the value. Per-player settings
 * append the player id to the key, so player 1 and player 2 keep separate values. Mode values are
 * small int constants grouped by setting.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_AmericanAudio_Radius1000 extends MidiPreferences {

    public static final String PITCH_BUTTON_MODE = "pitch_button_mode";
    public static final int PITCH_BUTTON_MODE_PITCH_BEND = 0;
    public static final int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
    public static final int PITCH_BUTTON_MODE_SEARCH = 2;
    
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
    
    public static final int KNOB_MODE_CUTOFF = 0;
    public static final int KNOB_MODE_FLANGER = 1;
    public static final int KNOB_MODE_RESSONANCE = 2;
    
    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_OFF = 2;
    
    public static final int FUNCTION_KEYS_MODE_CUE_POINTS = 0;
    public static final int FUNCTION_KEYS_MODE_SAMPLEPLAYER = 1;
    
    public static final String FUNCTION_KEYS_MODE = "function_keys_mode.";

    public static final int EFFECTS_MODE_EFFECTS = 0;
    public static final int EFFECTS_MODE_FADINGMODE_CROSSFADER = 1;

    /**
     * Holds the one instance that getInstance creates on first call and returns afterwards.
     */
    private static MidiPreferences_AmericanAudio_Radius1000 instance;

    public static final int PITCHSLIDER_MODE_PITCH = 0;
    public static final int PITCHSLIDER_MODE_VOLUME = 1;
    
    /**
     * Serves only as the fallback for getPitchSliderMode until a value is stored.
     * setPitchSliderMode updates this field and the stored key together.
     */
    private int pitchSliderMode = PITCHSLIDER_MODE_PITCH;
    public static final String KEY_PITCHSLIDER_MODE = "psm";
    public int getPitchSliderMode() {
        return userPrefs.getInt(KEY_PITCHSLIDER_MODE, pitchSliderMode);
    }

    public void setPitchSliderMode(int pitchSliderMode) {
        this.pitchSliderMode = pitchSliderMode;
        userPrefs.putInt(KEY_PITCHSLIDER_MODE, this.pitchSliderMode);
    }

    /**
     * Synchronized so two threads calling at once cannot each create their own instance.
     */
    public static synchronized MidiPreferences_AmericanAudio_Radius1000 getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_AmericanAudio_Radius1000();
        }
        return instance;
    }

    private void init() {
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    @Override
    public void createDefaultPreferences() {
        // Reads the pitch button mode, falling back to 0 (pitch bend), and writes it back so the
        // key is stored explicitly.
        setPitchButtonMode(getPitchButtonMode());
    }
    
    public void setPitchButtonMode(int mode){
        userPrefs.putInt(PITCH_BUTTON_MODE, mode);
    }
    
    public int getPitchButtonMode(){
        return userPrefs.getInt(PITCH_BUTTON_MODE, 0);
    }
    
    /**
     * The key is the prefix plus the player id, so player 2 reads "fx_mode2". The default 0 equals
     * KNOB_MODE_CUTOFF, the first case the input map checks.
     */
    public int getEffectsMode(int playerID){
        return userPrefs.getInt(EFFECTS_MODE+playerID, 0);
    }
    
    public int getFunctionKeysMode(int playerID){
        return userPrefs.getInt(FUNCTION_KEYS_MODE+playerID, FUNCTION_KEYS_MODE_CUE_POINTS);
    }
    
    /**
     * The dotted prefix makes player 1 read "jogmode.1". The default is JOG_MODE_PITCH.
     */
    @Override
    public int getJogMode(int playerID) {
        return userPrefs.getInt(JOG_MODE+playerID, JOG_MODE_PITCH);
    }
    
    @Override
    public int getKeyCount(){
        return 2;
    }
    
    public int getTimeMode(int playerID) {
        return userPrefs.getInt(KEY_TIME_MODE+playerID, TIME_MODE_PLUS);
    }
    
    public boolean isBackKeyPressed(int playerID){
        return userPrefs.getBoolean(BACK_KEY_PRESSED+playerID, false);
    }
    
    public boolean isEnableFATreeMode(){
        return userPrefs.getBoolean(FA_TREE_MODE_ENABLE, false);
    }
    
    public boolean isPlayListModeOn(int playerID){
        return userPrefs.getBoolean(PLAYLIST_MODE_ON+playerID, false);
    }
    
    public void setBackKeyPressed(int playerID, boolean pressed){
        userPrefs.putBoolean(BACK_KEY_PRESSED+playerID, pressed);
    }
    
    /**
     * Takes the mode first and the player id second, the reverse of the other per-player setters
     * here.
     */
    public void setEffectsMode(int effectsModeEffects, int playerID){
        userPrefs.putInt(EFFECTS_MODE+playerID, effectsModeEffects);
    }
    
    public void setEnableFATreeMode(boolean b){
        userPrefs.putBoolean(FA_TREE_MODE_ENABLE, b);
    }
    
    public void setFunctionKeysMode(int playerID, int functionKeysMode){
        userPrefs.putInt(FUNCTION_KEYS_MODE+playerID, functionKeysMode);
    }
    
    @Override
    public void setJogMode(int playerID, int jogMode){
        userPrefs.putInt(JOG_MODE+playerID, jogMode);
    }
    
    /**
     * Only player ids 1 and 2 have a key. Any other id writes nothing.
     */
    public void setKnobMode(int playerID, int knobMode){
        if (playerID == 1){
            userPrefs.putInt(SP_KNOB_MODE_PLAYER1, knobMode);
        }else if (playerID == 2){
            userPrefs.putInt(SP_KNOB_MODE_PLAYER2, knobMode);
        }
    }          
    
    public void setPlayListModeOn(int playerID, boolean on){
        userPrefs.putBoolean(PLAYLIST_MODE_ON+playerID, on);
    }
    
    
    public void setTimeMode(int playerID, int timemode){
        userPrefs.putInt(KEY_TIME_MODE+playerID, timemode);
    }

    public static final String SAMPLE_CUE_MODE = "sample_cue_mode";
    public static final int SAMPLE_MODE = 0;
    public static final int CUE_MODE = 1;

    public void setSampleCueMode(int mode) {
        userPrefs.putInt(SAMPLE_CUE_MODE, mode);
    }

    /**
     * Defaults to SAMPLE_MODE, so the input map binds the function keys to sample slots until
     * CUE_MODE is stored.
     */
    public int getSampleCueMode() {
        return userPrefs.getInt(SAMPLE_CUE_MODE, SAMPLE_MODE);
    }
}
