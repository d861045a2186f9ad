/*
 * Lazily created singleton holding one boolean flag for auto DJ control, kept under
 * CONTROL_AUTO_DJ in the inherited userPrefs node. Every read and write goes straight to the
 * store.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Singleton holding the Numark DJ2GO settings. Values live in userPrefs, so they persist between
 * runs.
 */
public class MidiPreferences_Numark_DJ2GO extends MidiPreferences {

	private static MidiPreferences_Numark_DJ2GO instance;

	public static final String CONTROL_AUTO_DJ = "control_auto_dj";

	private MidiPreferences_Numark_DJ2GO() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MidiPreferences_Numark_DJ2GO getInstance() {
		if (instance == null)
			instance = new MidiPreferences_Numark_DJ2GO();
		return instance;
	}

	@Override
	public int getKeyCount() {
		return 1;
	}

	@Override
	public void createDefaultPreferences() {
		// Writes each current value, or its default, back to the store, so the keys exist
		// afterwards.
		setControlAutoDJ(isControlAutoDJ());
	}

	public boolean isControlAutoDJ() {
		// Reads false unless a stored value says otherwise; stored text that is neither true nor
		// false also reads as false.
		return userPrefs.getBoolean(CONTROL_AUTO_DJ, false);
	}

	public void setControlAutoDJ(boolean on) {
		userPrefs.putBoolean(CONTROL_AUTO_DJ, on);
	}

	/**
	 * Preference changes are ignored here.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}
}
