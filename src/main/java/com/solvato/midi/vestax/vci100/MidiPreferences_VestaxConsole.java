/*
 * Lazily created singleton for the VCI-100 settings, kept in the inherited userPrefs store. It
 * covers a swap flag, a key-slider flag, the focused player, the pitch-button mode and a
 * function-button mode for each player. getInstance is synchronized, so concurrent first calls
 * still create only one instance.
 */
package com.solvato.midi.vestax.vci100;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_VestaxConsole extends MidiPreferences {

	private static MidiPreferences_VestaxConsole	instance;

	// Keys
	public static final String SWAP_PITCH_VOLUME		="change_pitch_vol_allocation";
	public static final String KEYFADER_ACTIVE			="keyslider_active";
	public static final String FOCUSED_PLAYER	= "focused_player";
	public static final String PITCH_BUTTON_MODE		= "pitch_button_mode";
	public final static int PITCH_BUTTON_MODE_PITCH_BEND = 0;
	public final static int PITCH_BUTTON_MODE_PITCH_VALUE = 1;
	public static final String FUNCTION_BUTTONS_MODE		= "function_buttons_mode";
	public final static int FUNCTION_BUTTONS_MODE_SAMPLER = 0;
	public final static int FUNCTION_BUTTONS_MODE_LOOP= 1;


	private MidiPreferences_VestaxConsole() {
		super();
		init();
	}

	public static synchronized MidiPreferences_VestaxConsole getInstance() {
		if (MidiPreferences_VestaxConsole.instance == null)
			MidiPreferences_VestaxConsole.instance = new MidiPreferences_VestaxConsole();
		return MidiPreferences_VestaxConsole.instance;
	}
	
	private void init() {
	}
	
	@Override
	public int getKeyCount() {
		// Reports one key, matching the single key that createDefaultPreferences writes.
		return 1;
	}

	@Override
	public void createDefaultPreferences() {
		// Writes back the current value, which is false when unset, so the key exists in the store
		// with its default afterwards.
		setSwapPitchVolume(isSwapPitchVolume());
		
	}

	public boolean isSwapPitchVolume() {
		return userPrefs.getBoolean(SWAP_PITCH_VOLUME, false);
	}
	
	public void setSwapPitchVolume(boolean change) {
		userPrefs.putBoolean(SWAP_PITCH_VOLUME, change);
	}
	
	public boolean isKeySliderActive() {
		// Defaults to true when the key is absent.
		return userPrefs.getBoolean(KEYFADER_ACTIVE, true);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}
	
	public void setFocusedPlayer(int playerID) {
		userPrefs.putInt(FOCUSED_PLAYER, playerID);
	}

	public int getFocusedPlayer() {
		// Defaults to player 1 when no player has been stored.
		return userPrefs.getInt(FOCUSED_PLAYER, 1);
	}

	public void setPitchButtonMode(int mode) {
		userPrefs.putInt(PITCH_BUTTON_MODE, mode);
	}
	public int getPitchButtonMode() {
		return userPrefs.getInt(PITCH_BUTTON_MODE, PITCH_BUTTON_MODE_PITCH_BEND);
	}

	
	public void setFunctionButtonMode(int mode, int playerID) {
		// Each player gets its own key, for example "function_buttons_mode.2" for player 2. Reads
		// of an unset key fall back to sampler mode (0).
		userPrefs.putInt(FUNCTION_BUTTONS_MODE + "." + playerID, mode);
	}
	public int getFunctionButtonMode(int playerID) {
		return userPrefs.getInt(FUNCTION_BUTTONS_MODE + "." + playerID, FUNCTION_BUTTONS_MODE_SAMPLER);
	}
}
