/*
 * Stores the program's MIDI and console settings in the inherited userPrefs. Each setting has a
 * getter and a setter whose keys come from the constants below, and many keys carry a numeric
 * suffix for a MIDI slot or a player. Per-slot keys join the base key, a dot and the index, so
 * slot 0 of the input device lives under midi.input_device.0. Per-player jog keys append the id
 * directly, as in jogmode.1. Five maps hold per-player runtime flags in memory only; they are
 * never written to userPrefs and read as false until set.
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
	public static final String KEY_MIDI_INPUTDEVICE = "midi.input_device";
	public static final String KEY_MIDI_MAPPING_CLASS = "midi.controller";
    public static final String KEY_MIDI_MIDIMAPPING = "midi.midimapping";
    public static final String KEY_MIDI_MIDIMAPPING_XML_URL = "midi.midimapping_url";
    public static final String KEY_MIDI_MIDIDEVICE = "midi.mididevice";
    public static final String KEY_MIDI_MIDIDEVICE_NAME = "midi.mididevice.name";

    public static final String KEY_MIDI_USER_DEFINED_MIDIMAP_NAME = "midi.manual.usermidimap.name";    
    /**
     * Ends with a dot and is used unchanged as a key by midi_setUseUserDefinedMidiMap, with no
     * slot index appended.
     */
    public static final String KEY_MIDI_USE_USER_DEFINED_MIDIMAP = "midi.manual.usermidimap.";        
    
    public static final String KEY_MIDI_LEARN_ENABLE = "midi.manual.midilearn.enable";
    public static final String KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE = "midi.manual.midilearn.automatic_control_detection.enable";
    
    
    public static final String SOUNDPLAYER = "soundplayer";

    /**
     * Concatenated without a separator, so the key text is soundplayerscratch_vinylposition.;
     * JOGWHEEL_PRESSED is built the same way.
     */
    public static final String SP_SCRATCH_VINYLPOSITION = SOUNDPLAYER + "scratch_vinylposition.";
    public static final String JOGWHEEL_PRESSED = SOUNDPLAYER + "jogwheel_pressed.";
    public static final String SCRATCH_SENSIVITIY_VALUE =
        "scratch_sensivity_value";

    public static final String JOG_MODE = "jogmode.";
    /**
     * Values stored under JOG_MODE + playerID; getJogMode falls back to JOG_MODE_SCRATCH for a
     * player with no stored mode.
     */
    public static final int JOG_MODE_PITCH = 0;
    public static final int JOG_MODE_SEARCH = 1;
    public static final int JOG_MODE_SCRATCH = 2;

    public static final String CHANGE_MIDI_MODE = "change_midi_mode";
    /**
     * Indicates if the equalizer or the fx mode is selected.
     */
    public static final String CHANGE_EQ_FX_MODE = "change_eq_fx_mode";
    public static final String JOGWHEEL_PITCHOFFSET = "jw.pitchoffset";
    /** If true, then the crossfader is disabled */
    public static final String DISABLE_CROSSFADER = "disable_crossfader";
    public static final String CROSSFADER_HAMSTER_SWITCH = "crossfader_hamster_switch";
    public static final String DISABLE_JOGWHEELS = "disable_jogwheels";
    public static final String KEY_MIDI_NO_MIDI_DEVICES = "midi.no_midi_devices";

    /**
     * Lazily created shared object; the constructor is public, so other instances can exist
     * alongside it.
     */
    private static MidiPreferences instance;


    /**
     * Per-player runtime flags keyed by player id, kept only in memory, so they start empty on
     * each run and every getter reports an absent id as false.
     */
    private HashMap<Integer, Boolean> pitchBendLockingTimerMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> replacePitchBendingByScratchingMap = new HashMap<>();
    private HashMap<Integer, Boolean> jogwheelDetectionTimerMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> jogwheelDirectionForwardMap = new HashMap<Integer, Boolean>();
    private HashMap<Integer, Boolean> jogwheelTouched = new HashMap<Integer, Boolean>();

    public MidiPreferences() {
        super(AppInfo.getAppInfo());
    }
    
    /**
     * Synchronized so that concurrent first calls all receive the same created object.
     */
    public static synchronized MidiPreferences getInstance() {
        if (instance == null) {
            instance = new MidiPreferences();
        }
        return instance;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
    }

    @Override
    public void
        createDefaultPreferences() {
       // Clears the slot 0 mapping class to an empty string, then rewrites the slot 0 input device
       // with what its stored name resolves to. A name that MidiControllerOldWay finds is stored
       // again as the device's own name, while an unresolved or missing name is stored as an empty
       // string.
       setMidiMappingClass(0, null);
       setMidiInputDevice(0, getMidiInputDevice(0));
    }
    
    /**
     * Reads the device name stored for the slot and looks it up by name. A missing key or an empty
     * name returns null without any lookup; otherwise the lookup's own result, possibly null, is
     * returned.
     */
    public MidiDevice getMidiInputDevice(int midiChoiceIndex){
        String oldValue;
        if((oldValue = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, null)) != null) {
            if(oldValue.length() > 0) {
                return MidiControllerOldWay.getMidiDeviceByName(oldValue, false);
            }
        }
        return null;    
    }

    public void setMidiInputDevice(int midiChoiceIndex, MidiDevice midiDevice){        
        String oldValue = userPrefs.get(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, null); 
        // A null device is stored as an empty string, which getMidiInputDevice reads back as null.
        String newValue = midiDevice == null ? "" : midiDevice.getDeviceInfo().getName();
        userPrefs.put(KEY_MIDI_INPUTDEVICE + "." + midiChoiceIndex, newValue);        
    }
    
    /**
     * Returns the current mode of the MidiConsole and related operations.
     */	
    public int getConsoleMidiMode() {     
        return userPrefs.getInt(CHANGE_MIDI_MODE, 0);
    }
    
    public void setConsoleMidiMode(int change) {     
        userPrefs.putInt(CHANGE_MIDI_MODE, change);
    }    
    
    /**
     * Each player has its own key, so player 0 and player 1 are set independently; an unset player
     * reports JOG_MODE_SCRATCH.
     */
    public int getJogMode(int playerID) {
        return userPrefs.getInt(JOG_MODE + playerID, JOG_MODE_SCRATCH);
    }       
    
    public double getJogwheelPitchOffset() {
       // Defaults to 2.0 when no offset has been stored; setJoghweelPitchOffset writes the same
       // key.
       return userPrefs.getDouble(JOGWHEEL_PITCHOFFSET, 2d);
    }
    
    /**
     * Returns the users selection for a default MIDI-mapping class or an empty string if no
     * selection has been done.
     * 
     * @param midiChoiceIndex which mapping to use (index in the GUI list) starting with 0 
     * @return the users mapping selection for the midiChoiceIndex or an empty string if none selected
     */
    public String getMidiMappingClass(int midiChoiceIndex) {
        return userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, "");
    }
    
    public void setMidiMappingClass(int midiChoiceIndex, Class<? extends AbstractMidiReceiver> midiMapping) {
        // Stores the fully qualified class name, or an empty string for null, which
        // getMidiMappingClass returns unchanged as its no-selection value.
        String newValue = midiMapping == null ? "" : midiMapping.getName();
        userPrefs.get(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, null);
        userPrefs.put(KEY_MIDI_MAPPING_CLASS + "." + midiChoiceIndex, newValue);
    }    

    @Override
    public int getKeyCount() {
        return 2;
    }
    
    public double getScratchSensitivityValue() {
        // Defaults to 1.0 until setScratchSensitivityValue stores a value.
        return userPrefs.getDouble(SCRATCH_SENSIVITIY_VALUE, 1d);
    }
    
    public void setScratchSensitivityValue(double value) {
        userPrefs.putDouble(SCRATCH_SENSIVITIY_VALUE, value);
    }
    
    /**
     * Returns <code>true</code> to use equalizers or <code>false</code> for fx mode.
     */
    public boolean isEqMode() {
        // With no stored value the console starts in equalizer mode.
        return userPrefs.getBoolean(CHANGE_EQ_FX_MODE, true);
    }    
    
    
    public void setEqMode(boolean change) {     
        userPrefs.putBoolean(CHANGE_EQ_FX_MODE, change);
    }  
	    
    /**
     * Shortcut for slot 0.
     */
    public String getMidiMappingClass() {
        return getMidiMappingClass(0);
    }
    
    public int getMidiMappingIndex(int midiChoiceIndex) {
        // A slot never set reports index 0, the first entry; setMidiMappingIndex writes the same
        // per-slot key.
        return userPrefs.getInt(KEY_MIDI_MIDIMAPPING + "." + midiChoiceIndex, 0);
    }
    
    public String midi_getUserDefindedMidiMapName() {
        return userPrefs.get(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, "");
    }    
    
    public boolean midi_isUseUserDefinedMidiMap() {
        return false;
    }
    
    public int getMidiDeviceIndex(int midiChoiceIndex) {
        // Like the mapping index, an unset slot reports device index 0.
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

    public boolean midi_learn_isMidiLearnEnabled() {
        return userPrefs.getBoolean(KEY_MIDI_LEARN_ENABLE, false);
    }    
    
    public void midi_learn_enableAutomaticControlDetection(boolean enable) {
        userPrefs.putBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, enable);
    }    

    public boolean midi_learn_isAutomaticControlDetectionEnabled() {
        return userPrefs.getBoolean(KEY_MIDI_LEARN_AUTOMATIC_CONTROL_DETECTION_ENABLE, false);
    }    
    
    
    public void midi_setUserDefindedMidiMapName(String name) {
        userPrefs.put(KEY_MIDI_USER_DEFINED_MIDIMAP_NAME, name);
    }   
    
    public void midi_setUseUserDefinedMidiMap(boolean useUserMidiMap) {
        // Written under the bare key that ends in a dot, without a slot suffix.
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
    
    /**
     * If true, then the crossfader is disabled.
     */
    public boolean isDisableCrossfader(){
        return userPrefs.getBoolean(DISABLE_CROSSFADER, false);
    }
    
    public void setDisableCrossfader(boolean disable){
        userPrefs.putBoolean(DISABLE_CROSSFADER, disable);
    }
    
    public boolean isDisableJogwheels(){
        return userPrefs.getBoolean(DISABLE_JOGWHEELS, false);
    }
    
    public void setDisableJogwheels(boolean disable){
        userPrefs.putBoolean(DISABLE_JOGWHEELS, disable);
    }    
    
    public URL getMidiMappingXML(int midiChoiceIndex) {
        String oldUrlS;
        // Returns null when the key is absent, when the value is blank after trimming, or when it
        // cannot be parsed as a URL; only the last case is logged as a warning.
        if((oldUrlS = userPrefs.get(KEY_MIDI_MIDIMAPPING_XML_URL + "." + midiChoiceIndex, null)) != null) {
            if(!oldUrlS.trim().isEmpty()) {
                try {
                    return new URL(oldUrlS);
                } catch (MalformedURLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            } 
        }
        
        return null;
    }
    
    public void setMidiMappingXML(int midiChoiceIndex, URL url) {
        String urlStr;
        // A null URL is stored as an empty string, which getMidiMappingXML treats as unset and
        // reads back as null.
        if(url != null) {
            urlStr = url.toString();
        } else {
            urlStr = "";
        }
        userPrefs.put(KEY_MIDI_MIDIMAPPING_XML_URL + "." + midiChoiceIndex, urlStr);
    }   
    
    public int getNoMidiDevices() {
        // Defaults to 1 when nothing has been stored.
        return userPrefs.getInt(KEY_MIDI_NO_MIDI_DEVICES, 1);
    }
    
    public void setNoMidiDevices(int noMidiDevices) {
        userPrefs.putInt(KEY_MIDI_NO_MIDI_DEVICES, noMidiDevices);
    }
    
    public synchronized void setReplacePitchBendingByScratching(int playerID, boolean replace) {
        // Holds both the object lock, through the synchronized method, and the map's own lock
        // while writing.
        synchronized (replacePitchBendingByScratchingMap) {
            replacePitchBendingByScratchingMap.put(playerID, replace);
        }
    }
    
    public synchronized boolean isReplacePitchBendingByScratching(int playerID) {
        synchronized (replacePitchBendingByScratchingMap) {
            // A player never set yields null here, which is reported as false.
            Boolean b = replacePitchBendingByScratchingMap.get(playerID); 
            if (b == null) {
                return false;
            } else {
                return b.booleanValue();
            }
        }
    }
    
    public synchronized void setUsePitchBendLockingTimer(int playerID, boolean b) {
        synchronized (pitchBendLockingTimerMap) {
            pitchBendLockingTimerMap.put(playerID, b);    
        }         
    }
    
    public synchronized boolean isUsePitchBendLockingTimer(int playerID) {
        synchronized (pitchBendLockingTimerMap) {
            Boolean b = pitchBendLockingTimerMap.get(playerID); 
            if (b == null) {
                return false;
            } else {
                return b.booleanValue();
            }
        }
    }
    
    public synchronized void setUseJogwheelDetectionTimer(int playerID, boolean b) {
        synchronized (jogwheelDetectionTimerMap) {
            jogwheelDetectionTimerMap.put(playerID, b);
        }
    }
    
    public synchronized boolean isUseJogwheelDetectionTimer(int playerID) {
        synchronized (jogwheelDetectionTimerMap) {
            Boolean b = jogwheelDetectionTimerMap.get(playerID); 
            if (b == null) {
                return false;
            } else {
                return b.booleanValue();
            }
        }
    }    
 
    
    public synchronized void setJogwheelDirection(int playerID, boolean forward) {
        synchronized (jogwheelDirectionForwardMap) {
            jogwheelDirectionForwardMap.put(playerID, forward);
        }
    }
    
    public synchronized boolean isJogwheelDirectionForward(int playerID) {
        synchronized (jogwheelDirectionForwardMap) {
            // Boolean.TRUE.equals turns both an absent entry and a stored false into false.
            return Boolean.TRUE.equals(jogwheelDirectionForwardMap.get(playerID));
        }
    }    
    
    public void setJogwheelTouched(int playerID, boolean touched) {
        jogwheelTouched.put(playerID, touched);
    }
    
    public boolean isJogwheelTouched(int playerID) {
        // An unset player reads as not touched, in the same way as the direction flag.
        return Boolean.TRUE.equals(jogwheelTouched.get(playerID));
    }
    
    public boolean isCrossfaderHamsterSwitch(){
        return userPrefs.getBoolean(CROSSFADER_HAMSTER_SWITCH, false);
    }
    
    public void setCrossfaderHamsterSwitch(boolean inverse){
        userPrefs.putBoolean(CROSSFADER_HAMSTER_SWITCH, inverse);
    }
}
