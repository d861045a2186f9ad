/*
 * Singleton that keeps the xponent options as booleans in the inherited userPrefs store. The three
 * key strings match the ids in the settings dialog's paths, and each getter returns false for a
 * key that was never written.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.preferences.midi.MidiPreferences;

import java.util.prefs.PreferenceChangeEvent;

/**
 * Represents the prefereces for the maudio_xponent device
 */
public class MidiPreferences_xponent extends MidiPreferences
{

    public static final String USE_SYNC_BUTTONS_FOR_MIXER_FILEARCHIVE = "use_sync_buttons_for_mixer_filearchive";
    public static final String USE_DIRECT_PLAY_MODE = "use_direct_play_mode";
    public static final String USE_ALWAYS_PITCHMODE_FOR_JOGWHEELS = "use_pitchmode_for_jogwheels";

    /**
     * Created on the first getInstance call; because the getter is synchronized, two threads
     * cannot each build their own instance.
     */
    private static MidiPreferences_xponent instance;

    private MidiPreferences_xponent() {
        init();
    }

    public static synchronized MidiPreferences_xponent getInstance() {
        // Use Lazy Initialization
        if (instance == null) {
            instance = new MidiPreferences_xponent();
        }
        return instance;
    }

    /**
     * Initialize instance specific preferences.
     */
    private void init() {
    }



    @Override
    public int getKeyCount() {
        return 1;
    }


    @Override
    public void createDefaultPreferences() {
        // Reads the current crossfader setting and stores it again, so that key is written with
        // its present or default value; no defaults are written for the xponent options, which
        // rely on the false fallback in their getters.
        setDisableCrossfader(isDisableCrossfader());
    }


    public boolean isUseSyncButtonsForMixerFileArchive() {
        return userPrefs.getBoolean(USE_SYNC_BUTTONS_FOR_MIXER_FILEARCHIVE, false);
    }

    public void setUseDirectPlayMode(final boolean value) {
        userPrefs.putBoolean(USE_DIRECT_PLAY_MODE, value);
    }

    public void setUseSyncButtonsForMixerFileArchive(final boolean value) {
        userPrefs.putBoolean(USE_SYNC_BUTTONS_FOR_MIXER_FILEARCHIVE, value);
    }

    public boolean isUseDirectPlayMode() {
        return userPrefs.getBoolean(USE_DIRECT_PLAY_MODE, false);
    }

    /**
     * The method is empty, so preference change events cause no action in this class.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    public boolean isUseAlwaysPitchModeForJogwheels() {
        return userPrefs.getBoolean(USE_ALWAYS_PITCHMODE_FOR_JOGWHEELS, false);
    }

    public void setUseAlwaysPitchModeForJogwheels(final boolean value) {
        userPrefs.putBoolean(USE_ALWAYS_PITCHMODE_FOR_JOGWHEELS, value);
    }

}
