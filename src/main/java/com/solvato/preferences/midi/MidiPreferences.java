/*
 * Stores MIDI controller settings in the inherited userPrefs store and keeps several per-player
 * jogwheel and pitch flags in memory. Settings that can differ per controller slot use a key made
 * of a constant, a dot and the slot index, so slot 1's input device lives under
 * "midi.input_device.1"; jog mode appends the player id instead. Each getter supplies its own
 * default when a key is missing. The five HashMap flags are never written to userPrefs, so every
 * new MidiPreferences starts with them empty and they read as false.
 */
package com.solvato.preferences.midi;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiDeviceReceiver;
import com.solvato.preferences.AppVersionInfo;
import com.solvato.preferences.SolvaToPreferences;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.MidiDevice;

/**
 * MIDI controller specific preferences
 */
public class MidiPreferences extends SolvaToPreferences
{

    public static final String KEY_MIDI_INPUTDEVICE = "midi.input_device";

    public static final String KEY_MIDI_MAPPING_CLASS = "midi.controller";

    public static final String KEY_MIDI_MIDIMAPPING = "midi.midimapping";

    public static final String KEY_MIDI_MIDIMAPPING_XML_URL = "midi.midimapping_url";

    /**
     * KEY_MIDI_MIDIDEVICE takes a slot suffix, but KEY_MIDI_MIDIDEVICE_NAME and the user MIDI map
     * name key are used bare. One device name and one map name are therefore shared by all slots.
     */
    public static final String KEY_MIDI_MIDIDEVICE = "midi.mididevice";

    public static final String KEY_MIDI_MIDIDEVICE_NAME = "midi.mididevice.name";

    public static final String KEY_MIDI_USER_DEFINED_MIDIMAP_NAME = "midi.manual.usermidimap.name";

    public static final String KEY_MIDI_USE_USER_DEFINED_MIDIMAP = "midi.manual.usermidimap.";

    public static final String KEY_MIDI_LEARN_ENABLE = "midi.manual.midilearn.enable";

    public static final String KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE
        = "midi.manual.midilearn.automatic_control_detection.enable";

    // sp == soundplayer
    public static final String SOUNDPLAYER = "soundplayer";
    /**
     * No separator follows SOUNDPLAYER, so the value is "soundplayerscratch_vinylposition.".
     */
    public static final String SP_SCRATCH_VINYLPOSITION = SOUNDPLAYER + "scratch_vinylposition.";

    /**
     * Joined to SOUNDPLAYER without a separator, like SP_SCRATCH_VINYLPOSITION, giving
     * "soundplayerjogwheel_pressed.".
     */
    public static final String JOGWHEEL_PRESSED = SOUNDPLAYER + "jogwheel_pressed.";

    public static final String SCRATCH_SENSIVITIY_VALUE = "scratch_sensivity_value";

    public static final String JOG_MODE = "jogmode.";

    /**
     * These values are stored under JOG_MODE keys; getJogMode returns JOG_MODE_SCRATCH for a
     * player never set.
     */
    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_SCRATCH = 2;

    public static final String CHANGE_MIDI_MODE = "change_midi_mode";

    public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";

    /**
     * One offset is shared by all players, unlike jog mode, which is kept per player id.
     */
    public static final String JOGWHEEL_PITCHOFFSET = "jw.pitchoffset";

    public static final String DISABLE_CROSSFADER = "disable_crossfader";

    public static final String CROSSFADER_HAMSTER_SWITCH = "crossfader_hamster_switch";

    public static final String DISABLE_JOGWHEELS = "disable_jogwheels";

    // number of MIDI devices in use
    public static final String KEY_MIDI_NO_MIDI_DEVICES = "midi.no_midi_devices";

    private static MidiPreferences instance;

    /**
     * per player: whether the pitch bend locking timer is used
     */
    private HashMap<Integer, Boolean> pitchBendLockingTimerMap = new HashMap<Integer, Boolean>();

    /**
     * per player: whether pitch bending is replaced by scratching
     */
    private HashMap<Integer, Boolean> replacePitchBendingByScratchingMap = new HashMap<Integer, Boolean>();

    /**
     * per player: whether the jogwheel detection timer is used
     */
    private HashMap<Integer, Boolean> jogwheelDetectionTimerMap = new HashMap<Integer, Boolean>();

    /**
     * flag user input on jogwheel direction
     */
    private HashMap<Integer, Boolean> jogwheelDirectionForwardMap = new HashMap<Integer, Boolean>();

    /**
     * flag for jogwheel touching
     */
    private HashMap<Integer, Boolean> jogwheelTouched = new HashMap<Integer, Boolean>();

    public MidiPreferences()
    {
        super(AppVersionInfo.getInstance());
    }


    /**
     * Synchronized lazy creation gives one shared instance for callers of getInstance. The public
     * constructor can still make separate objects, each with its own empty player maps.
     */
    public static synchronized MidiPreferences getInstance()
    {
        if (instance == null)
        {
            instance = new MidiPreferences();
        }

        return instance;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
    }

    /**
     * Every call clears slot 0's mapping class to "", replacing any stored class name.
     */
    @Override
    public void createDefaultPreferences()
    {
        // initialise preferences
        setMidiMappingClass(0, null);

        // Slot 0's stored device is read before the setter overwrites the key. An unset or empty
        // name gives null, which the setter writes back as ""; otherwise the resolved device's own
        // name is written.
        setMidiInputDevice(0, getMidiInputDevice(0));
    }

    public MidiDevice getMidiInputDevice(int midiChoiceIndex)
    {
        // device name is stored per choice index
        String deviceName = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, null);
        // A missing key and the empty string stored for a null device both mean no device.
        if (deviceName != null && deviceName.length() > 0)
        {
            return MidiControllerOldWay.getMidiDeviceByName(deviceName, false);
        }
        return null;
    }

    public void setMidiInputDevice(int midiChoiceIndex, MidiDevice midiDevice)
    {
        String oldValue = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, null);
        // A null device is stored as "", so the key exists but getMidiInputDevice returns null for
        // it.
        String newValue = (midiDevice == null) ? "" : midiDevice.getDeviceInfo().getName();
        // save properties
        userPrefs.put(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, newValue);
    }
    
    public int getConsoleMidiMode()
    {
        return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
    }
    
    public void setConsoleMidiMode(int change)
    {
        userPrefs.putInt(CHANGE_MIDI_MODE, change);
    }

    /**
     * A player never set reads JOG_MODE_SCRATCH (2). Any int stored by setJogMode is returned as
     * is.
     */
    public int getJogMode(int playerID)
    {
        return userPrefs.getInt(JOG_MODE + playerID, JOG_MODE_SCRATCH);
    }

    /**
     * Reads 2.0 until setJoghweelPitchOffset stores a value.
     */
    public double getJogwheelPitchOffset()
    {
        return userPrefs.getDouble(JOGWHEEL_PITCHOFFSET,2.0);
    }
    
    @Override
    public int getKeyCount()
    {
        return 2;
    }

    public String getMidiMappingClass(int midiChoiceIndex)
    {
        // "" means no mapping class, both when the key is missing and when setMidiMappingClass was
        // given null.
        return userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, "");
    }

    public void setMidiMappingClass(int midiChoiceIndex,
                                    Class<? extends MidiDeviceReceiver> midiMapping)
    {
        String oldValue = userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, null);
        // Stores the binary class name from getName(), so a nested class appears with a $ between
        // the outer and inner names.
        String newValue = (midiMapping == null) ? "" : midiMapping.getName();
        // save properties
        userPrefs.put(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, newValue);

    }
    
    /**
     * Reads 1.0 until setScratchSensitivityValue stores a value.
     */
    public double getScratchSensitivityValue()
    {
        return userPrefs.getDouble(SCRATCH_SENSIVITIY_VALUE, 1.0);
    }

    public void setScratchSensitivityValue(double value)
    {
        userPrefs.putDouble(SCRATCH_SENSIVITIY_VALUE, value);
    }
    
    public boolean isEqMode()
    {
        // An unset key reads true, unlike the other boolean settings here, which default to false.
        return userPrefs.getBoolean(CHANGE_EQ_FX_MODE, true);
    }

    public void setEqMode(boolean change)
    {
        userPrefs.putBoolean(CHANGE_EQ_FX_MODE, change);
    }

    public int getMidiMappingIndex(int midiChoiceIndex)
    {
        // Unset mapping and device indexes both read 0 for any slot.
        return userPrefs.getInt(KEY_MIDI_MIDIMAPPING + "." + midiChoiceIndex, 0);
    }

    public String midi_getUserDefindedMidiMapName()
    {
        return userPrefs.get(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, "");
    }

    public boolean midi_isUseUserDefinedMidiMap()
    {
        return false;
    }

    public int getMidiDeviceIndex(int midiChoiceIndex)
    {
        return userPrefs.getInt(KEY_MIDI_MIDIDEVICE + "." + midiChoiceIndex, 0);
    }

    public String midi_getMidiDeviceName()
    {
        return userPrefs.get(KEY_MIDI_MIDIDEVICE_NAME, "");
    }

    public void setMidiMappingIndex(int midiChoiceIndex, int index)
    {
        userPrefs.putInt(KEY_MIDI_MIDIMAPPING + "." + midiChoiceIndex, index);
    }

    public void midi_learn_enableMidiLearn(boolean enable)
    {
        userPrefs.putBoolean(KEY_MIDI_LEARN_ENABLE, enable);
    }

    public boolean midi_learn_isMidiLearnEnabled()
    {
        // MIDI learn and automatic control detection both read false until enabled.
        return userPrefs.getBoolean(KEY_MIDI_LEARN_ENABLE, false);
    }

    public void midi_learn_enableAutomaticControlDetection(boolean enable)
    {
        userPrefs.putBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, enable);
    }

    public boolean midi_learn_isAutomaticControlDetectionEnabled()
    {
        return userPrefs.getBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, false);
    }

    public void midi_setUserDefindedMidiMapName(String name)
    {
        userPrefs.put(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, name);
    }

    public void midi_setUseUserDefinedMidiMap(boolean useUserMidiMap)
    {

        userPrefs.putBoolean(KEY_MIDI_USE_USER_DEFINED_MIDIMAP, useUserMidiMap);
    }

    public void setMidiDeviceIndex(int midiChoiceIndex, int selectedIndex)
    {
        userPrefs.putInt(KEY_MIDI_MIDIDEVICE + "." + midiChoiceIndex, selectedIndex);
    }

    public void midi_setMidiDeviceName(String deviceName)
    {
        userPrefs.put(KEY_MIDI_MIDIDEVICE_NAME, deviceName);
    }

    public void setJogMode(int playerID, int jogMode)
    {
        userPrefs.putInt(JOG_MODE + playerID, jogMode);

    }
     
    public void setJoghweelPitchOffset(double change)
    {
        userPrefs.putDouble(JOGWHEEL_PITCHOFFSET, change);
    }

    /**
     * Both disable flags read false when unset.
     */
    public boolean isDisableCrossfader()
    {
        return userPrefs.getBoolean(DISABLE_CROSSFADER, false);
    }
    
    public void setDisableCrossfader(boolean disable)
    {
        userPrefs.putBoolean(DISABLE_CROSSFADER, disable);
    }
    
    public boolean isDisableJogwheels()
    {
        return userPrefs.getBoolean(DISABLE_JOGWHEELS, false);
    }
    
    public void setDisableJogwheels(boolean disable)
    {
        userPrefs.putBoolean(DISABLE_JOGWHEELS, disable);
    }


    public URL getMidiMappingXML(int midiChoiceIndex)
    {
        String urlS = userPrefs.get(KEY_MIDI_MIDIMAPPING_XML_URL + "." + midiChoiceIndex, null);

        // A missing, empty or whitespace-only value gives null. A malformed URL also gives null
        // after it is logged as a warning.
        if (urlS != null && !urlS.trim().isEmpty())
        {
            try
            {
                return new URL(urlS);
            }
            catch (MalformedURLException ex)
            {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return null;
    }

    public void setMidiMappingXML(int midiChoiceIndex, URL url)
    {
        // A null URL is stored as "", which getMidiMappingXML reads back as null.
        String urlStr = "";
        if (url != null)
        {
            urlStr = url.toString();
        }

        userPrefs.put(KEY_MIDI_MIDIMAPPING_XML_URL + "." + midiChoiceIndex, urlStr);
    }


    public int getNoMidiDevices()
    {
        // Reads 1 when no count was ever stored.
        return userPrefs.getInt(KEY_MIDI_NO_MIDI_DEVICES, 1);
    }

    public void setNoMidiDevices(int noMidiDevices)
    {
        userPrefs.putInt(KEY_MIDI_NO_MIDI_DEVICES, noMidiDevices);
    }

    /**
     * Shortcut for slot 0.
     */
    public String getMidiMappingClass()
    {
        return getMidiMappingClass(0);
    }


    /**
     * Both this object's lock and the map's own lock are taken, so a set and a read for the same
     * player never overlap.
     */
    public synchronized void setReplacePitchBendingByScratching(int playerID, boolean replace)
    {
        synchronized (replacePitchBendingByScratchingMap)
        {
            replacePitchBendingByScratchingMap.put(playerID, replace);
        }
    }

    public synchronized boolean isReplacePitchBendingByScratching(int playerID)
    {
        synchronized (replacePitchBendingByScratchingMap)
        {
            // A player id never passed to the setter has no entry, so it reads false.
            Boolean b = replacePitchBendingByScratchingMap.get(playerID);
            if (b == null)
            {
                return false;
            }
            return b;
        }
    }

    public synchronized void setUsePitchBendLockingTimer(int playerID, boolean b)
    {
        synchronized (pitchBendLockingTimerMap)
        {
            pitchBendLockingTimerMap.put(playerID, b);
        }
    }

    public synchronized boolean isUsePitchBendLockingTimer(int playerID)
    {
        synchronized (pitchBendLockingTimerMap)
        {
            // Same rule as the scratching flag: no entry reads false.
            Boolean b = pitchBendLockingTimerMap.get(playerID);
            if (b == null)
            {
                return false;
            }
            return b;
        }
    }

    public synchronized void setUseJogwheelDetectionTimer(int playerID, boolean b)
    {
        synchronized (jogwheelDetectionTimerMap)
        {
            jogwheelDetectionTimerMap.put(playerID, b);
        }
    }

    public synchronized boolean isUseJogwheelDetectionTimer(int playerID)
    {
        synchronized (jogwheelDetectionTimerMap)
        {
            // Same rule as the scratching flag: no entry reads false.
            Boolean b = jogwheelDetectionTimerMap.get(playerID);
            if (b == null)
            {
                return false;
            }
            return b;
        }
    }

    public synchronized void setJogwheelDirection(int playerID, boolean forward)
    {
        synchronized (jogwheelDirectionForwardMap)
        {
            jogwheelDirectionForwardMap.put(playerID, forward);
        }
    }

    /**
     * A player never passed to setJogwheelDirection reads false.
     */
    public synchronized boolean isJogwheelDirectionForward(int playerID)
    {
        synchronized (jogwheelDirectionForwardMap)
        {
            // Boolean.TRUE.equals handles a missing entry and a stored false in one test.
            return Boolean.TRUE.equals(jogwheelDirectionForwardMap.get(playerID));
        }
    }

    public void setJogwheelTouched(int playerID, boolean touched)
    {
        jogwheelTouched.put(playerID, touched);
    }

    /**
     * A player never passed to setJogwheelTouched reads false.
     */
    public boolean isJogwheelTouched(int playerID)
    {
        return Boolean.TRUE.equals(jogwheelTouched.get(playerID));
    }
    
    public boolean isCrossfaderHamsterSwitch()
    {
        return userPrefs.getBoolean(CROSSFADER_HAMSTER_SWITCH, false);
    }
    
    public void setCrossfaderHamsterSwitch(boolean inverse)
    {
        userPrefs.putBoolean(CROSSFADER_HAMSTER_SWITCH, inverse);
    }
}
