/*
 * Lazily created singleton holding five boolean flags, each under its key constant in the
 * inherited userPrefs node: cue scratch mode, left and right fader start, master level display and
 * touchable jog wheel. Getters read the store on every call with a fixed default, and setters
 * write straight through. createDefaultPreferences writes all five back so that every key exists.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Singleton holding the Synq DMC-2000 settings. Values live in userPrefs, so they persist between
 * runs.
 */
public class MidiPreferences_Synq_DMC2000 extends MidiPreferences {

	private static MidiPreferences_Synq_DMC2000 instance;

	public static final String CUE_SCRATCH_MODE = "cue_scratch_mode";
	public static final String FADERSTART_LEFT = "faderstart_left";
	public static final String FADERSTART_RIGHT = "faderstart_right";
	public static final String SHOW_MASTER_LEVELS = "show_master_levels";
	public static final String TOUCHABLE_JOGWHEEL = "touchable_jogwheel";

	private MidiPreferences_Synq_DMC2000() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MidiPreferences_Synq_DMC2000 getInstance() {
		if (instance == null)
			instance = new MidiPreferences_Synq_DMC2000();
		return instance;
	}

	@Override
	public int getKeyCount() {
		// Kept equal to the number of key constants and to the writes in createDefaultPreferences,
		// so a new setting means changing all three together.
		return 5;
	}

	@Override
	public void createDefaultPreferences() {
		// Writes each current value, or its default, back to the store, so the keys exist
		// afterwards.
		setCueScratchMode(isCueScratchMode());
		// Each write touches only its own key, so the order of these calls has no effect.
		setFaderstartLeft(isFaderstartLeft());
		setFaderstartRight(isFaderstartRight());
		setShowMasterLevels(isShowMasterLevels());
		setTouchableJogwheel(isTouchableJogwheel());
	}

	public boolean isCueScratchMode() {
		// Missing or unparsable values read as false.
		return userPrefs.getBoolean(CUE_SCRATCH_MODE, false);
	}

	public void setCueScratchMode(boolean on) {
		userPrefs.putBoolean(CUE_SCRATCH_MODE, on);
	}

	public boolean isFaderstartLeft() {
		return userPrefs.getBoolean(FADERSTART_LEFT, false);
	}

	public void setFaderstartLeft(boolean on) {
		userPrefs.putBoolean(FADERSTART_LEFT, on);
	}

	public boolean isFaderstartRight() {
		return userPrefs.getBoolean(FADERSTART_RIGHT, false);
	}

	public void setFaderstartRight(boolean on) {
		userPrefs.putBoolean(FADERSTART_RIGHT, on);
	}

	public boolean isShowMasterLevels() {
		return userPrefs.getBoolean(SHOW_MASTER_LEVELS, false);
	}

	public void setShowMasterLevels(boolean on) {
		userPrefs.putBoolean(SHOW_MASTER_LEVELS, on);
	}

	public boolean isTouchableJogwheel() {
		// The only flag that defaults to true, so on a fresh store createDefaultPreferences writes
		// true here and false for the other four.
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
