/*
 * Holds the two BCD2000 options as booleans in the inherited userPrefs store, behind a lazily
 * created singleton. Unset keys read as false for the pitch-bend buttons and true for the EQ
 * order.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/** Preferences for the Behringer BCD2000
 * 
 */
@SuppressWarnings("serial")
public class MidiPreferences_BCD2000 extends MidiPreferences {

    private static MidiPreferences_BCD2000 instance;

    public static final String USE_PITCH_BEND_BUTTONS_FOR_PITCH_VALUE = "use_pitch_bend_buttons_for_pitch_value";
    public static final String USE_SOLVATO_EQ_ORDER = "use_solvato_eq_order";


    private MidiPreferences_BCD2000() {
        init();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MidiPreferences_BCD2000 getInstance() {
        if (instance == null) {
            instance = new MidiPreferences_BCD2000();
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
        // Writes the pitch-bend value back as stored, which is false when unset; the EQ order key
        // is left alone, so it keeps reading true until it is set.
        setChangePitchBendValue(isUsePitchBendButtonsForPitchValue());
    }

    // <editor-fold defaultstate="collapsed" desc="Change Listener">
    @Override
	public void preferenceChange(PreferenceChangeEvent evt) {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getter/Setter">

    public boolean isUsePitchBendButtonsForPitchValue() {
        return userPrefs.getBoolean(USE_PITCH_BEND_BUTTONS_FOR_PITCH_VALUE, false);
    }
    
    /**
     * Named differently from its getter, but it writes the key that
     * isUsePitchBendButtonsForPitchValue reads.
     */
    public void setChangePitchBendValue(boolean change) {
        userPrefs.putBoolean(USE_PITCH_BEND_BUTTONS_FOR_PITCH_VALUE, change);
    }

    public void setUseSolvaToEqOrder(boolean use) {
    	userPrefs.putBoolean(USE_SOLVATO_EQ_ORDER, use);
    }
    
    public boolean isUseSolvaToEQOrder() {
    	return userPrefs.getBoolean(USE_SOLVATO_EQ_ORDER, true);
    }
    // </editor-fold>
}
