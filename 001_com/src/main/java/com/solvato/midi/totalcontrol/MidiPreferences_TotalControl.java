package com.solvato.midi.totalcontrol;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * This class implements the preferences specific to the Totalcontrol mapping.
 * 
 **/
public class MidiPreferences_TotalControl extends MidiPreferences{
	
	/**
	 * Singleton: the constructor is private, so getInstance is the only way to obtain one.
	 */
	private static MidiPreferences_TotalControl instance;
	
	//Scratch buttons
	public static final String PITCH_BUTTON_MODE					= "pitch_button_mode";
	public static final int PITCH_BUTTON_MODE_PITCH_BEND			= 0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE			= 1;
	public static final int PITCH_BUTTON_MODE_SEARCH				= 2;
	public static final int PITCH_BUTTON_MODE_LOOP					= 3;

    //Load via trackknob-mode
    public static final String SOUNDPLAYER_FOR_LOAD                 = "soundplayer_for_load";
    public static final String CONTROL_AUTO_DJ                      = "control_auto_dj"; //Set Vinyl/Cd-mode button to set auto-dj controller

    /**
	 * Creates new MidiPreferences
	 */
	private MidiPreferences_TotalControl() {
		init();
	}
	
	/**
	 * Get a singleton instance.
	 */
	public static synchronized MidiPreferences_TotalControl getInstance(){
	
		// Synchronized so two threads cannot each create an instance.
		if ( instance == null ){
			instance = new MidiPreferences_TotalControl();
		}
		return instance;
	}
	
	/**
	 * Initialize the instance
	 */
	private void init() {	
	}
	
	@Override
	protected int getKeyCount() {
		// Two, the number of keys written by createDefaultPreferences.
		return 2;
	}
        
	/**
	 * Create all default values for preferences
	 */	
	@Override
	protected void createDefaultPreferences(){
		// create all references to default values needed
		setPitchButtonMode(getPitchButtonMode());
        // Reading and then writing back stores the current value, or the default when it is
        // missing, so both keys exist after this runs.
        setDisableCrossfader(isDisableCrossfader());
	}
        
	/**
	 * Get the preference setting
	 */			
	public int getPitchButtonMode() {
		// Defaults to pitch bend (0) when nothing is stored. Any stored int is returned unchecked.
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}

    //////////////////////////////////
    // Set methods                  //
    //////////////////////////////////

    public void setPitchButtonMode(int mode) {
        userPrefs.putInt(PITCH_BUTTON_MODE, mode);
    }
	// methods that handle preference changed events
	@Override
	public void preferenceChange(PreferenceChangeEvent evt){

	}

    //Set Soundplayer for track navigation
    public void setSoundplayerForLoad(int playerID){
        userPrefs.putInt(SOUNDPLAYER_FOR_LOAD, playerID);
    }

    public int getSoundplayerForLoad(){
        // Defaults to 1 when nothing is stored.
        return userPrefs.getInt(SOUNDPLAYER_FOR_LOAD, 1);
    }

    //Set own auto Dj mode and not Vinyl/CD mode for button
    public void setControlAutoDJ(boolean controlADJ){
        userPrefs.putBoolean(CONTROL_AUTO_DJ, controlADJ);
    }

    //Whether the Vinyl/CD-mode button controls auto Dj
    public boolean isControlAutoDJ(){
        // Defaults to false, so the Next button switches Vinyl/CD mode until this is enabled.
        return userPrefs.getBoolean(CONTROL_AUTO_DJ, false);
    }
}
