/*
 * Keeps the Total Control device's settings in one shared instance backed by the userPrefs node
 * inherited from MidiPreferences. The settings are the pitch-button mode, the player number to
 * load into, and an auto-DJ control flag. Each getter reads its key with a fixed default and each
 * setter writes straight back, with nothing cached here.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_TotalControl extends MidiPreferences {

	private static MidiPreferences_TotalControl instance;
	
	
	public static final String PITCH_BUTTON_MODE="pitch_button_mode";
	/**
	 * Mode values 0 to 3 as stored under PITCH_BUTTON_MODE; getPitchButtonMode returns 0 when the
	 * key is absent.
	 */
	public static final int PITCH_BUTTON_MODE_PITCH_BEND=0;
	public static final int PITCH_BUTTON_MODE_PITCH_VALUE=1;
	public static final int PITCH_BUTTON_MODE_SEARCH=2;
	public static final int PITCH_BUTTON_MODE_LOOP=3;
	
	public static final String SOUNDPLAYER_FOR_LOAD="soundplayer_for_load";
	public static final String CONTROL_AUTO_DJ="control_auto_dj";
	
	
	private MidiPreferences_TotalControl() {

		super();
		init();
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot construct two instances.
	 */
	public static synchronized MidiPreferences_TotalControl getInstance() {
		if (instance == null) 
			instance = new MidiPreferences_TotalControl();
		return instance;
	}
	
	private void init() {
	}


	@Override
	public int getKeyCount() {
		return 2;
	}

	@Override
	public void createDefaultPreferences() {
		// Writes each current value, or its default if unset, back to storage so the keys exist
		// explicitly; on an empty store this saves mode 0.
		setPitchButtonMode(getPitchButtonMode());
		setDisableCrossfader(isDisableCrossfader());
	}

	public int getPitchButtonMode() {
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}
	
	public void setPitchButtonMode(int mode) {
		userPrefs.putInt(PITCH_BUTTON_MODE, mode);
	}
		
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		}

	public void setSoundplayerForLoad(int playerID) {
		userPrefs.putInt(SOUNDPLAYER_FOR_LOAD, playerID);
	}
	
	public int getSoundplayerForLoad() {
		// Returns player 1 when nothing has been stored.
		return userPrefs.getInt(SOUNDPLAYER_FOR_LOAD, 1);
	}

	public void setControlAutoDJ(boolean controlADJ) {
		userPrefs.putBoolean(CONTROL_AUTO_DJ, controlADJ);
	}
	
	public boolean isControlAutoDJ() {
		return userPrefs.getBoolean(CONTROL_AUTO_DJ, false);
	}
	
	
}
