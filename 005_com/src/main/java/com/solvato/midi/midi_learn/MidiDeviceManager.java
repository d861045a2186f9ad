/*
 * Keeps one shared manager that discovers MIDI ports, pairs each input port with an output port of
 * the same name, and tracks which device objects are in use. getAllMidiDevices builds that list
 * once and caches it, and lookup, creation and closing all read from the cache. initMidiChoice
 * reads a device and a mapping URL from preferences, loads the mapping into the matching cached
 * device object and marks it used. The manager also unpacks the bundled MIDI maps into the data
 * directory when their folder is missing or empty, and passes device changes on to registered
 * listeners.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiMappingLoader;
import com.solvato.options.control.MidiDeviceChangeListener;
import com.solvato.options.control.MidiMapping;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.HC_Zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;

import org.apache.commons.io.FileUtils;

/**
 * Basic Midi Manager class to organize different activation/deactivation handle on/off stuff around the midi in startup
 *
 */
public class MidiDeviceManager {

	/**
	 * Created on the first call to getInstance.
	 */
	public static MidiDeviceManager instance;

	private static Logger logger;

	/**
	 * Filled on the first call to getAllMidiDevices and then returned as is; nothing in this class
	 * resets it, so ports attached later are not listed.
	 */
	public ArrayList<MidiDeviceObject> midiDeviceList;

	private ArrayList<MidiDeviceChangeListener> midiDeviceChangeListeners = new ArrayList<MidiDeviceChangeListener>();

	/**
	 * add does not check for duplicates, so a device used twice is listed twice, and
	 * hasOpenDevices stays true until the list is cleared.
	 */
	private ArrayList<MidiDeviceObject> usedMidiDeviceObjects = new ArrayList<MidiDeviceObject>();

	private MidiDeviceManager() {
		// The logger is static but assigned here, so it is only set once getInstance has created
		// the instance.
		logger = Logger.getLogger(getClass().getName());
	}

	public synchronized static MidiDeviceManager getInstance() {

		if (instance == null) {
			instance = new MidiDeviceManager();
		}
		return instance;
	}

	/**
	 * Midi Devices can be used and unused
	 */
	public void useMidiDevice(MidiDeviceObject midiDeviceObject) {
		// A null device is ignored and nothing is recorded.
		if (midiDeviceObject == null) {
			return;
		}
		logger.info("Using MidiDevice " + midiDeviceObject.getMidiInputDevice());
		midiDeviceObject.useMidiDevice();
		addUsedMidiDeviceObject(midiDeviceObject);
	}
	
	private void addUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {	
		usedMidiDeviceObjects.add(midiDeviceObject);	
	}
	
	private boolean removeUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {	
		// Removes only the first equal entry and returns false if there is none.
		return usedMidiDeviceObjects.remove(midiDeviceObject);
	}

	public ArrayList<MidiDeviceObject> getUsedMidiDeviceObjects() {
		// Returns the live list rather than a copy, so changes made by callers affect
		// hasOpenDevices.
		return usedMidiDeviceObjects;
	}

	/**
	 * Kopiert bei Bedarf die Midi Map Dateien
	 */
	public void copyMidiMapsFromRessource() {

		SystemPreferences systemPreferences = SystemPreferences.getInstance();

		File umDataDirectory = systemPreferences.getUMDataDirectory();
		File midiMapDirectory = new File(umDataDirectory, "midimaps");
		InputStream inputMaps = null;

		// Maps are extracted only when the folder is absent or empty, so existing user maps are
		// never overwritten.
		if (!midiMapDirectory.exists() || midiMapDirectory.list().length <= 0) {

			// If the archive is not on the classpath, the method does nothing.
			if ((inputMaps = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip")) != null) {

				File extractFile = new File(SystemPreferences.getInstance().getUMDataDirectory().toString().concat(File.separator).concat("midimaps.zip"));

				try {
					// If the copy fails, the failure is logged and the unzip below is still
					// attempted.
					FileUtils.copyInputStreamToFile(inputMaps, extractFile);
				} catch (IOException e2) {
					logger.log(Level.WARNING, "Error while extracting midimaps: " + extractFile, e2);
				}

				try {
					// The archive is unpacked into the data directory itself, so the entry paths
					// inside the zip decide where the files land. The temporary zip is deleted
					// only if unzipping succeeds.
					HC_Zip.unzipArchive(extractFile, umDataDirectory);
					// clean up
					FileUtils.deleteQuietly(extractFile);

				} catch (Exception e) {
					logger.log(Level.WARNING, "Error while extracting midimaps: " + extractFile, e);
				}

			}
		}

	}	/**
	 * Kopiert bei Bedarf die Midi Map Dateien
	 */
	public void copyMidiMapsFromRessource_old() {

		// Performs the same steps as copyMidiMapsFromRessource.
		SystemPreferences systemPreferences = SystemPreferences.getInstance();

		File umDataDirectory = systemPreferences.getUMDataDirectory();
		File midiMapDirectory = new File(umDataDirectory, "midimaps");
		InputStream inputMaps = null;

		if (!midiMapDirectory.exists() || midiMapDirectory.list().length <= 0) {

			if ((inputMaps = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip")) != null) {

				File extractFile = new File(SystemPreferences.getInstance().getUMDataDirectory().toString().concat(File.separator).concat("midimaps.zip"));

				try {
					FileUtils.copyInputStreamToFile(inputMaps, extractFile);
				} catch (IOException e2) {
					logger.log(Level.WARNING, "Error while extracting midimaps: " + extractFile, e2);
				}

				try {
					HC_Zip.unzipArchive(extractFile, umDataDirectory);
					// clean up
					FileUtils.deleteQuietly(extractFile);

				} catch (Exception e) {
					logger.log(Level.WARNING, "Error while extracting midimaps: " + extractFile, e);
				}

			}
		}

	}
	
	/**
	 * Scans the cached list and returns the first device whose input port name equals the given
	 * device's name. It returns null if there is no match, or if the given device or its name is
	 * null.
	 */
	public MidiDeviceObject getMidiDeviceObjectFromMidiInputDevice(MidiDevice midiDevice) {
		
		ArrayList<MidiDeviceObject> devicelist = getAllMidiDevices();
		if (devicelist != null) {

			// MIDI controller auswählen
			for (MidiDeviceObject md : devicelist) {

				if (md != null && md.getMidiInputDevice() != null && md.getMidiInputDevice().getDevice() != null && md.getMidiInputDevice().getDevice().getDeviceInfo() != null && md.getMidiInputDevice().getDevice().getDeviceInfo().getName() != null) {
					if (midiDevice != null && midiDevice.getDeviceInfo() != null && midiDevice.getDeviceInfo().getName() != null) {
						// The match is exact and case-sensitive, unlike the case-insensitive
						// pairing in getAllMidiDevices.
						if (md.getMidiInputDevice().getDevice().getDeviceInfo().getName().equals(midiDevice.getDeviceInfo().getName())) {
							return md;
						}
					} 
				}

			}
			
		}
		return null;
		
	}

	/**
	 * Midi Mapping laden und MidiDeviceObject erzeugen
	 */
	public MidiDeviceObject createMidiDeviceObject(MidiDevice midiDevice, MidiMapping midiMapping) {

		MidiDeviceObject midiDeviceObject = null;
		
		// A null mapping returns the matching device unchanged, and no match returns null.
		if ((midiDeviceObject = getMidiDeviceObjectFromMidiInputDevice(midiDevice)) != null) {
			
			if (midiMapping != null){
				try {
					midiDeviceObject.loadMidiMapFile(midiMapping);
				} catch (MidiMapException e) {
					logger.log(Level.WARNING, "",e);
					// Returning null on a mapping error means initMidiChoice does not mark the
					// device as used.
					return null;
				}
			}

		}

		return midiDeviceObject;
		
	}

	public void closeAllOpenMidiDevices() {
		
		ArrayList<MidiDeviceObject> allMidiDevices = getAllMidiDevices();	
		// Closes every cached device, not only the used ones, and then forgets all usage.
		for (MidiDeviceObject midiDeviceObject : allMidiDevices) {
			midiDeviceObject.closeMidiDevice();
		}
		usedMidiDeviceObjects.clear();
		
	}
	
	public void autoDetectMidiController(){

	}
	
	/**
	 * 
	 * @return List of all available MidiDevices
	 */
	public ArrayList<MidiDeviceObject> getAllMidiDevices() {

		// The list is built once; later calls reuse it even if it is empty.
		if (midiDeviceList != null) {
			return midiDeviceList;
		}
		
		midiDeviceList = new ArrayList<MidiDeviceObject>();

		List<MidiDevice> outputDevices = MidiControllerOldWay.getMidiOutPorts();
		List<MidiDevice> inputDevices = MidiControllerOldWay.getMidiInPorts();

		for (MidiDevice _dinputDevice : inputDevices) {
			
			MidiDevice inputDevice = _dinputDevice;
						
			if (inputDevice != null) {
				MidiDevice outDevice = null;

				for (MidiDevice _outDevice : outputDevices) {
					// Names are compared ignoring case, and the first match wins. For example,
					// input "XPONENT" pairs with output "Xponent".
					if (inputDevice.getDeviceInfo().getName().toLowerCase().equals(_outDevice.getDeviceInfo().getName().toLowerCase())) {
						outDevice = _outDevice;
						break;
					}
				}
				if (outDevice != null) {
					midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(inputDevice), new MidiOutputDevice(outDevice)));
				}else{
					// An input port without an output port is still listed, with a null output.
					midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(inputDevice), null));
					logger.info("Using MIDI controller which has no output device!");					
				}	
			}
		}

		return midiDeviceList;
	}

	public void initMidiChoice(int midiChoiceIndex) throws MidiMapException {

		MidiDevice midiDevice = MidiPreferences.getInstance().getMidiInputDevice(midiChoiceIndex);
		URL midiMappingURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceIndex);
		MidiMapping midiMapping =  MidiMappingLoader.getInstance().loadMidiMapping(midiMappingURL);

		MidiDeviceObject mdo;
		
		// getInstance() returns this same singleton, so the device comes from this manager's
		// cache.
		if ((mdo = getInstance().createMidiDeviceObject(midiDevice, midiMapping)) != null) {
			useMidiDevice(mdo);
		}
	}
	
	
	public void addMidiDeviceChangeListener(MidiDeviceChangeListener midiDeviceChangeListener){
		midiDeviceChangeListeners.add(midiDeviceChangeListener);	
	}
	
	public void fireMidiDeviceChanged(MidiDeviceObject midiDeviceObject){
		// Listeners are notified in registration order on the calling thread.
		for (MidiDeviceChangeListener mdcl : midiDeviceChangeListeners){
			mdcl.midiDeviceChanged(midiDeviceObject);
		}
	}
	
	public boolean hasOpenDevices() {
		if(usedMidiDeviceObjects.size()>0) {
			return true;
		}else{
			return false;
		}
	}

}
