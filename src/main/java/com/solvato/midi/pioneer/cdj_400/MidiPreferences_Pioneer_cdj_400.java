/*
 * Keeps CDJ-400 controller state, the active deck and a per-deck effects mode, in the userPrefs
 * inherited from MidiPreferences, behind one lazily created shared instance.
 */
package com.solvato.midi.pioneer.cdj_400;

import com.solvato.preferences.midi.MidiPreferences;

public class MidiPreferences_Pioneer_cdj_400 extends MidiPreferences
{
    private static MidiPreferences_Pioneer_cdj_400 instance;

    static public final String ACTIVE_PLAYER = "active_player";
    static public final String EFFECTS_MODE = "effects_mode";

    private MidiPreferences_Pioneer_cdj_400()
    {
        init();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    static public synchronized MidiPreferences_Pioneer_cdj_400 getInstance()
    {
        if (instance == null)
            instance = new MidiPreferences_Pioneer_cdj_400();

        return instance;
    }

    private void init()
    {
    }

    @Override
    public void createDefaultPreferences()
    {
    }

    public void switchActivePlayer()
    {
        // Flips between 1 and 2: a stored 2 becomes 1, and anything else, including the default 1
        // when nothing is stored, becomes 2.
        userPrefs.putInt(ACTIVE_PLAYER, getActivePlayer() == 2 ? 1 : 2);
    }

    public int getActivePlayer()
    {
        return userPrefs.getInt(ACTIVE_PLAYER, 1);
    }

    public boolean isEffectsMode(int playerID)
    {
        // One key per player, e.g. "effects_mode.2" for player 2; effects mode reads as true until
        // setEffectsMode stores a value.
        String key = EFFECTS_MODE  + "." + playerID;
        return userPrefs.getBoolean(key, true);
    }

    public void setEffectsMode(boolean isEffectsMode, int playerID)
    {
        String key = EFFECTS_MODE  + "." + playerID;
        userPrefs.putBoolean(key, isEffectsMode);
    }
}
