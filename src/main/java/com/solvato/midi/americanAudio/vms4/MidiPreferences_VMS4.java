package com.solvato.midi.americanAudio.vms4;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Singleton holding the VMS4 preference keys; listeners and the settings panel share this one
 * instance.
 */
public class MidiPreferences_VMS4 extends MidiPreferences {

	// instance of preference class (singleton)
	private static MidiPreferences_VMS4 instance;

	// preference keys
	public static final String DISABLE_MIXER_CONTROLS = "disable_mixer_controls";


	// singleton class
	private MidiPreferences_VMS4() {

		init();
	}
	
	/**
	 * Returns instance of preference class.
	 *  
	 * @return MidiPreferences_VMS4
	 */
	public synchronized static MidiPreferences_VMS4 getInstance() {

		// getInstance is synchronized, so concurrent first calls still create only one instance.
		if (MidiPreferences_VMS4.instance == null) {

			MidiPreferences_VMS4.instance = new MidiPreferences_VMS4();
		}
		return MidiPreferences_VMS4.instance; 
	}
	
	private void init() {

	}

	/**
	 * Returns the number of preference keys.
	 *
	 */
	@Override
	public int getKeyCount() {
		// Must equal the number of keys declared above, currently only DISABLE_MIXER_CONTROLS.
		return 1;
	}

	/**
	 * Creates default preferences.
	 */
	@Override
	public void createDefaultPreferences() {

		// Writes back the current value, or true when unset, so the key is present in the store.
		setDisableMixerControls(isDisableMixerControls());
	}
	
	/**
	 * Tests if mixer controls handling is disabled by preferences 
	 * @return true if mixer controls are disabled. false otherwise.
	 */
	public boolean isDisableMixerControls() {
		// Defaults to true: mixer controls stay unmapped until the user disables this option.
		return userPrefs.getBoolean(DISABLE_MIXER_CONTROLS, true);
	}
	public void setDisableMixerControls(boolean disable) {
		userPrefs.putBoolean(DISABLE_MIXER_CONTROLS, disable);
	}

	/**
	 * Preference changes are ignored here.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
			
	}
}
