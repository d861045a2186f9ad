/*
 * Holds the single EKS XP-10 preference, the jogwheel pitch offset, as a double under
 * "jogwheel.pitchoffset" in the inherited userPrefs, with a default of 2.0. getInstance is
 * synchronized so that concurrent first calls still create only one instance.
 */
package com.solvato.midi.eksxp10;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

public class MidiPreferences_EKS_XP10 extends MidiPreferences{
	
	// --------------------------
	// --- member                     ---
	// --------------------------
	private static MidiPreferences_EKS_XP10 instance;

	// ---------------------------------------------------------------
	// --- Konstanten Werte
	// ---------------------------------------------------------------

	public static final String JOGWHEEL_PITCHOFFSET = "jogwheel.pitchoffset";
	
	private MidiPreferences_EKS_XP10() {
		init();
	}

	public static synchronized MidiPreferences_EKS_XP10 getInstance() {
		if (instance == null) {
			instance = new MidiPreferences_EKS_XP10();
		}
		return instance;
	}

	private void init() {
	}

	@Override
	public int getKeyCount() {
		return 1;
	}

	@Override
	public void createDefaultPreferences() {
		// Writes the current value back, so after this call the key exists, holding 2.0 if it was
		// absent before.
		setJoghweelPitchOffset(getJogwheelPitchOffset());
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
	}

	@Override
	public double getJogwheelPitchOffset() {
		return userPrefs.getDouble(JOGWHEEL_PITCHOFFSET, 2.0);
	}

	@Override
	public void setJoghweelPitchOffset(double change) {
		userPrefs.putDouble(JOGWHEEL_PITCHOFFSET,change);		
	}
	
	
}
