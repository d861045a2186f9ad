/*
 * Stores MIDI controller, jog-wheel and crossfader settings in the userPrefs store inherited from
 * SolvaToPreferences, reached through one shared instance made on the first getInstance call.
 * Per-choice settings (input device, mapping class, mapping index, device index, mapping XML URL)
 * use keys built as the base key plus "." plus the choice index, so choice 0's input device lives
 * under "midi.input_device.0", while jog mode appends the player id straight to "jogmode.".
 * Persisted getters return a fixed default when a key is absent. Per-player runtime flags for
 * pitch-bend locking, scratching, jog-wheel detection, direction and touch live only in in-memory
 * maps and read as false for any player never set.
 */
package com.solvato.preferences.midi;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.AbstractMidiReceiver;
import com.solvato.preferences.SolvaToPreferences;
import com.solvato.preferences.AppInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.MidiDevice;

public class MidiPreferences extends SolvaToPreferences {

  /**
   * Getters and setters below append "." and the choice index to the per-choice keys; the device
   * name, user midimap name and midi learn keys are used bare.
   */
  public static final String KEY_MIDI_INPUTDEVICE = "midi.input_device";
  public static final String KEY_MIDI_MAPPING_CLASS = "midi.controller";
  public static final String KEY_MIDI_MIDIMAPPING = "midi.midimapping";
  public static final String KEY_MIDI_MIDIMAPPING_XML_URL = "midi.midimapping_url";
  public static final String KEY_MIDI_MIDIDEVICE = "midi.mididevice";
  
  public static final String KEY_MIDI_MIDIDEVICE_NAME = "midi.mididevice.name";
  public static final String KEY_MIDI_USER_DEFINED_MIDIMAP_NAME = "midi.manual.usermidimap.name";
  /**
   * Used bare, trailing dot included, as the key midi_setUseUserDefinedMidiMap writes.
   */
  public static final String KEY_MIDI_USE_USER_DEFINED_MIDIMAP = "midi.manual.usermidimap.";
  
  public static final String KEY_MIDI_LEARN_ENABLE = "midi.manual.midilearn.enable";
  public static final String KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE = 
      "midi.manual.midilearn.automatic_control_detection.enable";

  public static final String SOUNDPLAYER = "soundplayer";
  public static final String SP_SCRATCH_VINYLPOSITION = "soundplayerscratch_vinylposition.";
  public static final String JOGWHEEL_PRESSED = "soundplayerjogwheel_pressed.";
  public static final String SCRATCH_SENSIVITIY_VALUE = "scratch_sensivity_value";

  /**
   * Joined directly to a player id, so player 1's jog mode is stored under "jogmode.1"; the three
   * constants below name the stored values.
   */
  public static final String JOG_MODE = "jogmode.";
  public static final int JOG_MODE_PITCH = 0;
  public static final int JOG_MODE_SEARCH = 1;
  public static final int JOG_MODE_SCRATCH = 2;
  public static final String CHANGE_MIDI_MODE = "change_midi_mode";
  public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";

  public static final String JOGWHEEL_PITCHOFFSET = "jw.pitchoffset";

  public static final String DISABLE_CROSSFADER = "disable_crossfader";
  public static final String CROSSFADER_HAMSTER_SWITCH = "crossfader_hamster_switch";
  public static final String DISABLE_JOGWHEELS = "disable_jogwheels";
  public static final String KEY_MIDI_NO_MIDI_DEVICES = "midi.no_midi_devices";

  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static MidiPreferences instance;

  /**
   * These five maps hold per-player flags keyed by player id only in memory; nothing here writes
   * them to userPrefs, so each new instance starts with them empty.
   */
  private HashMap<Integer, Boolean> pitchBendLockingTimerMap
          = new HashMap<Integer, Boolean>();
  private HashMap<Integer, Boolean> replacePitchBendingByScratchingMap
          = new HashMap<Integer, Boolean>();
  private HashMap<Integer, Boolean> jogwheelDetectionTimerMap
          = new HashMap<Integer, Boolean>();
  private HashMap<Integer, Boolean> jogwheelDirectionForwardMap
          = new HashMap<Integer, Boolean>();
  private HashMap<Integer, Boolean> jogwheelTouched
          = new HashMap<Integer, Boolean>();

  /**
   * Protected, so other callers outside the package or subclasses obtain the object through
   * getInstance; the shared AppInfo supplies the metadata to the base class.
   */
  protected MidiPreferences() {
    super(AppInfo.getInstance());
  }

  /**
   * Synchronized on the class, so two threads racing on the first call still end up with one
   * instance.
   */
  public synchronized static MidiPreferences getInstance() {
    if (instance == null) {
      instance = new MidiPreferences();
    }

    return instance;
  }

  @Override
  public void preferenceChange(PreferenceChangeEvent evt) {

  }

  /**
   * Clears choice 0's mapping class to "" and rewrites choice 0's input device: a stored name that
   * resolves to a device is stored again under that device's name, while a missing or empty name,
   * or a lookup that yields null, leaves the entry as "".
   */
  @Override
  protected void createDefaultPreferences() {
    setMidiMappingClass(0, null);
    setMidiInputDevice(0, getMidiInputDevice(0));
  }

  /**
   * Returns null without any lookup when the stored name is missing or empty; otherwise resolution
   * by name is left to MidiControllerOldWay.getMidiDeviceByName.
   */
  public MidiDevice getMidiInputDevice(int midiChoiceIndex) {
    String deviceName = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, null);

    if (deviceName != null && deviceName.length() > 0) {
      return MidiControllerOldWay.getMidiDeviceByName(deviceName, false);
    }

    return null;
  }

  /**
   * Stores the name from the device's info, or "" for a null device, which getMidiInputDevice
   * reads back as no device.
   */
  public void setMidiInputDevice(int midiChoiceIndex, MidiDevice midiDevice) {
    String oldMidiInputDevice
        = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, null);
    String newValue = midiDevice == null ? "" : midiDevice.getDeviceInfo().getName();
    userPrefs.put(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, newValue);
  }

  public int getConsoleMidiMode() {
    return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
  }

  public void setConsoleMidiMode(int change) {
    userPrefs.putInt(CHANGE_MIDI_MODE, change);
  }

  /**
   * A player with no stored value is treated as being in scratch mode, 2.
   */
  public int getJogMode(int playerID) {
    //if mode is 0 = pitch, 1 = search, 2 = scratch
    return userPrefs.getInt(JOG_MODE + playerID, JOG_MODE_SCRATCH);
  }

  /**
   * Defaults to 2 when no offset has been saved with setJoghweelPitchOffset.
   */
  public double getJogwheelPitchOffset() {
    return userPrefs.getDouble(JOGWHEEL_PITCHOFFSET, 2);
  }

  @Override
  protected int getKeyCount() {
    return 2;
  }

  /**
   * Returns "" when no class name is stored for this choice, the same value a null class is saved
   * as.
   */
  public String getMidiMappingClass(int midiChoiceIndex) {
    return userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, "");
  }

  /**
   * Saves the fully qualified class name from Class.getName, or "" for null, under the
   * choice-indexed key.
   */
  public void setMidiMappingClass(int midiChoiceIndex,
	  Class<? extends AbstractMidiReceiver> midiMapping) {
    String oldMidiMappingClass = userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, null);
    String newValue = midiMapping == null ? "" : midiMapping.getName();
    userPrefs.put(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, newValue);
  }

  /**
   * Defaults to 1.0 until a sensitivity is saved.
   */
  public double getScratchSensitivityValue() {
    return userPrefs.getDouble(SCRATCH_SENSIVITIY_VALUE, 1d);
  }

  public void setScratchSensitivityValue(double value) {
    userPrefs.putDouble(SCRATCH_SENSIVITIY_VALUE, value);
  }

  /**
   * Defaults to true, so a fresh profile starts in EQ mode.
   */
  public boolean isEqMode() {
    return userPrefs.getBoolean(CHANGE_EQ_FX_MODE, true);
  }

  public void setEqMode(boolean change) {
    userPrefs.putBoolean(CHANGE_EQ_FX_MODE, change);
  }

  /**
   * Returns 0 for a choice whose mapping index was never set.
   */
  public int getMidiMappingIndex(int midiChoiceIndex) {
    return userPrefs.getInt(KEY_MIDI_MIDIMAPPING + "." + midiChoiceIndex, 0);
  }

  public String midi_getUserDefindedMidiMapName() {
    return userPrefs.get(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, "");
  }

  public boolean midi_isUseUserDefinedMidiMap() {
	  
	return false;  // user-defined midi maps are always disabled
	
  }

  /**
   * Returns 0 for a choice whose device index was never set.
   */
  public int getMidiDeviceIndex(int midiChoiceIndex) {
    return userPrefs.getInt(KEY_MIDI_MIDIDEVICE + "." + midiChoiceIndex, 0);
  }

  public String midi_getMidiDeviceName() {
    return userPrefs.get(KEY_MIDI_MIDIDEVICE_NAME, "");
  }

  public void setMidiMappingIndex(int midiChoiceIndex, int index) {
    userPrefs.putInt(KEY_MIDI_MIDIMAPPING + "." + midiChoiceIndex, index);
  }

  public void midi_learn_enableMidiLearn(boolean enable) {
    userPrefs.putBoolean(KEY_MIDI_LEARN_ENABLE, enable);
  }

  /**
   * Defaults to false until midi_learn_enableMidiLearn stores a value.
   */
  public boolean midi_learn_isMidiLearnEnabled() {
    return userPrefs.getBoolean(KEY_MIDI_LEARN_ENABLE, false);
  }

  public void midi_learn_enableAutomaticControlDetection(boolean enable) {
    userPrefs.putBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, enable);
  }

  /**
   * Defaults to false until midi_learn_enableAutomaticControlDetection stores a value.
   */
  public boolean midi_learn_isAutomaticControlDetectionEnabled() {
    return userPrefs.getBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, false);
  }
  public void midi_setUserDefindedMidiMapName(String name) {
    userPrefs.put(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, name);
  }

  public void midi_setUseUserDefinedMidiMap(boolean useUserMidiMap) {
    userPrefs.putBoolean(KEY_MIDI_USE_USER_DEFINED_MIDIMAP, useUserMidiMap);
  }

  public void setMidiDeviceIndex(int midiChoiceIndex, int selectedIndex) {
    userPrefs.putInt(KEY_MIDI_MIDIDEVICE + "." + midiChoiceIndex, selectedIndex);
  }

  public void midi_setMidiDeviceName(String deviceName) {
    userPrefs.put(KEY_MIDI_MIDIDEVICE_NAME, deviceName);
  }

  public void setJogMode(int playerID, int jogMode) {
    userPrefs.putInt(JOG_MODE + playerID, jogMode);
  }

  public void setJoghweelPitchOffset(double change) {
    userPrefs.putDouble(JOGWHEEL_PITCHOFFSET, change);
  }

  public boolean isDisableCrossfader() {
    return userPrefs.getBoolean(DISABLE_CROSSFADER, false);
  }

  public void setDisableCrossfader(boolean disable) {
    userPrefs.putBoolean(DISABLE_CROSSFADER, disable);
  }

  public boolean isDisableJogwheels() {
    return userPrefs.getBoolean(DISABLE_JOGWHEELS, false);
  }

  public void setDisableJogwheels(boolean disable) {
    userPrefs.putBoolean(DISABLE_JOGWHEELS, disable);
  }

  /**
   * Returns null when the stored string is missing or blank; a malformed string is logged at
   * WARNING and also yields null, so null covers both cases.
   */
  public URL getMidiMappingXML(int midiChoiceIndex) {
    String urlS = userPrefs.get(KEY_MIDI_MIDIMAPPING_XML_URL + "." + midiChoiceIndex, null);
    if (urlS != null && !urlS.trim().isEmpty()) {
      try {
        return new URL(urlS);
      } catch (MalformedURLException e) {
        logger.log(Level.WARNING, "", e);
      }
    }

    return null;
  }

  /**
   * A null URL is stored as "", which getMidiMappingXML reads back as null.
   */
  public void setMidiMappingXML(int midiChoiceIndex, URL url) {
    String urlStr = null;
    if (url != null) {
      urlStr = url.toString();
    } else {
      urlStr = "";
    }
    userPrefs.put(KEY_MIDI_MIDIMAPPING_XML_URL + "." + midiChoiceIndex, urlStr);
  }

  /**
   * Defaults to 1 when no device count is stored.
   */
  public int getNoMidiDevices() {
    return userPrefs.getInt(KEY_MIDI_NO_MIDI_DEVICES, 1);
  }

  public void setNoMidiDevices(int noMidiDevices) {
    userPrefs.putInt(KEY_MIDI_NO_MIDI_DEVICES, noMidiDevices);
  }

  /**
   * Shortcut for the mapping class of choice 0.
   */
  public String getMidiMappingClass() {
    return getMidiMappingClass(0);
  }

  /**
   * Locks the instance and then the map; a later call for the same player replaces the earlier
   * flag.
   */
  public synchronized void setReplacePitchBendingByScratching(int playerID, boolean replace) {
    synchronized (replacePitchBendingByScratchingMap) {
      replacePitchBendingByScratchingMap.put(playerID, replace);
    }
  }

  /**
   * A player never set reads as false rather than failing on unboxing a null.
   */
  public synchronized boolean isReplacePitchBendingByScratching(int playerID) {
    synchronized (replacePitchBendingByScratchingMap) {
      Boolean b = replacePitchBendingByScratchingMap.get(playerID);

      if (b == null) {
        return false;
      }

      return b;
    }
  }

  /**
   * Same locking and overwrite rules as the scratching flag.
   */
  public synchronized void setUsePitchBendLockingTimer(int playerID, boolean b) {
    synchronized (pitchBendLockingTimerMap) {
      pitchBendLockingTimerMap.put(playerID, b);
    }
  }

  /**
   * Reads false for a player never set.
   */
  public synchronized boolean isUsePitchBendLockingTimer(int playerID) {
    synchronized (pitchBendLockingTimerMap) {
      Boolean b = pitchBendLockingTimerMap.get(playerID);
      if (b == null) {
        return false;
      }

      return b.booleanValue();
    }
  }

  /**
   * Same locking and overwrite rules as the other per-player flags.
   */
  public synchronized void setUseJogwheelDetectionTimer(int playerID, boolean b) {
    synchronized (jogwheelDetectionTimerMap) {
      jogwheelDetectionTimerMap.put(playerID, b);
    }
  }

  /**
   * Reads false for a player never set.
   */
  public synchronized boolean isUseJogwheelDetectionTimer(int playerID) {
    synchronized (jogwheelDetectionTimerMap) {
      Boolean b = jogwheelDetectionTimerMap.get(playerID);
      if (b == null) {
        return false;
      }

      return b.booleanValue();
    }
  }

  public synchronized void setJogwheelDirection(int playerID, boolean forward) {
    synchronized (jogwheelDirectionForwardMap) {
      jogwheelDirectionForwardMap.put(playerID, forward);
    }
  }

  /**
   * Boolean.TRUE.equals reads false both for a player set to backward and for one never set.
   */
  public synchronized boolean isJogwheelDirectionForward(int playerID) {
    synchronized (jogwheelDirectionForwardMap) {
      return Boolean.TRUE.equals(jogwheelDirectionForwardMap.get(playerID));
    }
  }

  /**
   * Replaces any earlier touch state for the player; this pair takes no lock, unlike the other
   * per-player flags.
   */
  public void setJogwheelTouched(int playerID, boolean touched) {
    jogwheelTouched.put(playerID, touched);
  }

  /**
   * Reads false for a player never set as well as for an untouched one.
   */
  public boolean isJogwheelTouched(int playerID) {
    return Boolean.TRUE.equals(jogwheelTouched.get(playerID));
  }

  /**
   * Defaults to false; the setter stores its argument, named inverse, under the same key.
   */
  public boolean isCrossfaderHamsterSwitch() {
    return userPrefs.getBoolean(CROSSFADER_HAMSTER_SWITCH, false);
  }

  public void setCrossfaderHamsterSwitch(boolean inverse) {
    userPrefs.putBoolean(CROSSFADER_HAMSTER_SWITCH, inverse);
  }

}
