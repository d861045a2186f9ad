/*
 * Lazily created singleton holding one boolean flag for a touchable jog wheel, kept under
 * TOUCHABLE_JOGWHEEL in the inherited userPrefs node. Every read and write goes straight to the
 * store.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Singleton holding the Hercules DJ4Set settings. Values live in userPrefs, so they persist
 * between runs.
 */
public class MidiPreferences_Hercules_DJ4Set extends MidiPreferences {

	private static MidiPreferences_Hercules_DJ4Set instance;

	public static final String TOUCHABLE_JOGWHEEL = "touchable_jogwheel";

	private MidiPreferences_Hercules_DJ4Set() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MidiPreferences_Hercules_DJ4Set getInstance() {
		if (instance == null)
			instance = new MidiPreferences_Hercules_DJ4Set();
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
		setTouchableJogwheel(isTouchableJogwheel());
	}

	public boolean isTouchableJogwheel() {
		// Defaults to true, so on a fresh store the jog wheel counts as touchable and
		// createDefaultPreferences then stores true.
		return userPrefs.getBoolean(TOUCHABLE_JOGWHEEL, true);
	}

	public void setTouchableJogwheel(boolean on) {
		userPrefs.putBoolean(TOUCHABLE_JOGWHEEL, on);
	}

	/**
	 * Preference changes are ignored here.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}
}
