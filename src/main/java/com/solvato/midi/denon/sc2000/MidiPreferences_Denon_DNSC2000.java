/*
 * Lazily created singleton holding one boolean flag, stored under USE_RESET_EFFECTS_FUNCTION in
 * the inherited userPrefs node. The getter reads the store on every call and the setter writes
 * straight through, with no cached copy. createDefaultPreferences uses this pair to persist the
 * flag.
 */
package com.solvato.midi.denon.sc2000;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Singleton holding the Denon DN-SC2000 settings. Values live in userPrefs, so they persist
 * between runs.
 */
public class MidiPreferences_Denon_DNSC2000 extends MidiPreferences {

	private static MidiPreferences_Denon_DNSC2000 instance;

	public static final String USE_RESET_EFFECTS_FUNCTION = "use_reset_effects_function";

	private MidiPreferences_Denon_DNSC2000() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MidiPreferences_Denon_DNSC2000 getInstance() {
		if (instance == null)
			instance = new MidiPreferences_Denon_DNSC2000();
		return instance;
	}

	@Override
	public int getKeyCount() {
		// This is the single key that createDefaultPreferences writes.
		return 1;
	}

	@Override
	public void createDefaultPreferences() {
		// Writes each current value, or its default, back to the store, so the keys exist
		// afterwards.
		setUseResetEffectsFunction(isUseResetEffectsFunction());
	}

	public boolean isUseResetEffectsFunction() {
		// java.util.prefs returns the default false when the key is missing or its stored text is
		// neither true nor false.
		return userPrefs.getBoolean(USE_RESET_EFFECTS_FUNCTION, false);
	}

	public void setUseResetEffectsFunction(boolean on) {
		userPrefs.putBoolean(USE_RESET_EFFECTS_FUNCTION, on);
	}

	/**
	 * Preference changes are ignored here.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}
}
