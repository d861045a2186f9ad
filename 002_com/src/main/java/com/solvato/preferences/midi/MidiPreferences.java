package com.solvato.preferences.midi;

import com.solvato.midi.MidiInputManager;
import com.solvato.preferences.BasePreferences;

import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.MidiDevice;

/**
 *  This class represents the application midi's preferences.
 */
public final class MidiPreferences
        extends BasePreferences
{
    /** The singleton instance of this class. */
    private static MidiPreferences instance;

    /**
     *  Returns the singleton instance.
     *
     *  @return The singleton instance.
     */
    public synchronized static MidiPreferences getInstance()
    {
        // Created lazily on first call; the method is synchronized so two threads cannot each
        // create an instance.
        if (instance == null)
        {
            instance = new MidiPreferences();
        }

        return instance;
    }

    /**
     *  Invisible constructor.
     */
    private MidiPreferences()
    {
        super();
    }

    /**
     *  @return The basic preference key count for this preference type.
     */
    @Override
    protected final int expectedKeyCount()
    {
        // Two matches the two keys this class writes, midicontroller and midiInputDevice.
        return 2;
    }

    /** Sets the MidiController preferences value. */
    public final void setMidiController(final Class type)
    {
        if (type != null)
        {
            preferences.put("midicontroller", type.getName());
        }
        else
        {
            // A null class is stored as an empty string, so getMidiController returns "" both when
            // the key is unset and when it is cleared.
            preferences.put("midicontroller", "");
        }
    }

    /** Sets the MidiInputDevice preferences value. */
    public final void setMidiInputDevice(final MidiDevice type)
    {
        if (type == null)
        {
            preferences.put("midiInputDevice", "");
        }
        else
        {
            // Only the device name is stored, and getMidiInputDevice looks the device up again by
            // that name.
            preferences.put("midiInputDevice", type.getDeviceInfo().getName());
        }
    }

    /** Returns the MidiInputDevice preferences value. */
    public final MidiDevice getMidiInputDevice()
    {
        // Null when the key was never written, an empty string when the device was cleared; both
        // go to findDevice unchanged.
        final String name = preferences.get("midiInputDevice", null);

        return MidiInputManager.findDevice(name, false);
    }

    /** Returns the MidiController preferences value. */
    public final String getMidiController()
    {
        return preferences.get("midicontroller", "");
    }

    /**
     *  Ignores preference changes.
     */
    @Override
    public final void preferenceChange(final PreferenceChangeEvent evt)
    {
        // nothing here so far -> a stub...
    }
}
