/*
 * Singleton that finds MIDI controllers, opens the chosen ones and remembers which are in use.
 * getAllMidiDevices pairs each input port with the output port of the same name and caches the
 * result; lookup, creation and closing all work on that cached list. initMidiChoice links these
 * steps: it reads the chosen device and mapping from the preferences, finds the matching device
 * object, loads the mapping and opens the device. The class also unpacks the bundled midimaps
 * archive when no maps exist and tells listeners about device changes.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiMappingManager;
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

public class MidiDeviceManager
{

	public static MidiDeviceManager instance;

	/**
	 * The logger is static but is assigned in the private constructor, so it stays null until
	 * getInstance first runs.
	 */
	private static Logger logger;

	/**
	 * The list is null until getAllMidiDevices first runs and is reused as it is after that, so
	 * ports attached later appear only if this field is reset to null.
	 */
	public ArrayList<MidiDeviceObject> midiDeviceList;

	private ArrayList<MidiDeviceChangeListener> midiDeviceChangeListeners = new ArrayList<MidiDeviceChangeListener>();

	/**
	 * There is no duplicate check, so opening the same object twice puts it in the list twice.
	 */
	private ArrayList<MidiDeviceObject> usedMidiDeviceObjects = new ArrayList<MidiDeviceObject>(); // all used MIDI-Devices

	private MidiDeviceManager() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	public static synchronized MidiDeviceManager getInstance()
	{
		if (instance == null) {
			instance = new MidiDeviceManager();
		}
		return instance;
	}

	/**
	 * Opens the given MIDI device and remembers it as used.
	 * 
	 * @param midiDeviceObject
	 */
	public void useMidiDevice(MidiDeviceObject midiDeviceObject)
	{
		if (midiDeviceObject == null)
			return;
		logger.info("Using MidiDevice " + midiDeviceObject.getMidiInputDevice());
		// The device is opened before it is recorded, so a device is recorded only if its open
		// call returned normally.
		midiDeviceObject.useMidiDevice();
		// Remember all used MidiInput Devices
		// This enables closing all used MIDI Devices
		addUsedMidiDeviceObject(midiDeviceObject);
	}

	private void addUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject)
	{
		usedMidiDeviceObjects.add(midiDeviceObject);
	}

	private boolean removeUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject)
	{
		return usedMidiDeviceObjects.remove(midiDeviceObject);
	}

	/**
	 * Get all used MidiDeviceObjects
	 * 
	 * @return An ArrayList of all used MidiDeviceObjects
	 */
	public ArrayList<MidiDeviceObject> getUsedMidiDeviceObjects()
	{
		// The live list is returned, so any change a caller makes to it also changes what
		// hasOpenDevices reports.
		return usedMidiDeviceObjects;
	}

	public void copyMidiMapsFromRessource()
	{
		SystemPreferences sysprefs = SystemPreferences.getInstance();
		File umDataDirectory = sysprefs.getUMDataDirectory();

		File midiMapsDir = new File(umDataDirectory, "midimaps");

		// A non-empty midimaps folder counts as already installed, so this method never overwrites
		// existing maps with the bundled set.
		if (midiMapsDir.exists() && midiMapsDir.list().length > 0) {
			return;
		}

		InputStream midimapsStream = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip");


		// If the archive is not on the classpath, the method does nothing.
		if (midimapsStream != null) {
			File importFile = new File(SystemPreferences.getInstance().getUMDataDirectory().toString()
					.concat(File.separator).concat("midimaps.zip"));
			try {
				// A failed copy is only logged; the unzip below still runs and logs its own
				// failure.
				FileUtils.copyInputStreamToFile(midimapsStream, importFile);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Error while extracting midimaps: " + importFile, e); //$NON-NLS-1$
			}

			try {
				// Unpacks into the data directory itself; the temporary zip is deleted only after
				// a successful unzip, so it stays on disk if the unzip fails.
				HC_Zip.unzipArchive(importFile, umDataDirectory);
				FileUtils.deleteQuietly(importFile);
			} catch (Exception e) {
				logger.log(Level.WARNING, "Error while extracting midimaps: " + importFile, e); //$NON-NLS-1$
			}
		}

	}

	public void copyMidiMapsFromRessource_old()
	{
		SystemPreferences sysprefs = SystemPreferences.getInstance();
		File umDataDirectory = sysprefs.getUMDataDirectory();

		File midiMapsDir = new File(umDataDirectory, "midimaps");

		if (midiMapsDir.exists() && midiMapsDir.list().length > 0) {
			return;
		}

		InputStream midimapsStream = MidiDeviceManager.class.getResourceAsStream("/res/midi/midimaps.zip");

		if (midimapsStream != null) {
			File importFile = new File(SystemPreferences.getInstance().getUMDataDirectory().toString()
					.concat(File.separator).concat("midimaps.zip"));
			try {
				FileUtils.copyInputStreamToFile(midimapsStream, importFile);
			} catch (IOException e) {
				logger.log(Level.WARNING, "Error while extracting midimaps: " + importFile, e); //$NON-NLS-1$
			}

			try {
				HC_Zip.unzipArchive(importFile, umDataDirectory);
				FileUtils.deleteQuietly(importFile);
			} catch (Exception e) {
				logger.log(Level.WARNING, "Error while extracting midimaps: " + importFile, e); //$NON-NLS-1$
			}
		}

	}

	public MidiDeviceObject getMidiDeviceObjectFromMidiInputDevice(MidiDevice deviceToCheck)
	{
		ArrayList<MidiDeviceObject> devices = this.getAllMidiDevices();
		if (devices != null) {
			for (MidiDeviceObject midiDeviceObject : devices) {
				MidiDeviceObject obj = midiDeviceObject;
				if (obj == null)
					continue;
				// Entries with any missing link in the chain leading to the device name are
				// skipped instead of throwing.
				if ((obj.getMidiInputDevice() == null) || (obj.getMidiInputDevice().getDevice() == null)
						|| (obj.getMidiInputDevice().getDevice().getDeviceInfo() == null)
						|| (obj.getMidiInputDevice().getDevice().getDeviceInfo().getName() == null)) {
					continue;
				}

				// A null or nameless device matches no entry, so the method ends by returning
				// null.
				if ((deviceToCheck == null) ||
						(deviceToCheck.getDeviceInfo() == null) ||
						(deviceToCheck.getDeviceInfo().getName() == null)) {
					continue;
				}

				// Names are compared exactly here, unlike the case-insensitive pairing in
				// getAllMidiDevices; the first entry with an equal name wins.
				if (obj.getMidiInputDevice().getDevice().getDeviceInfo().getName().equals(deviceToCheck.getDeviceInfo().getName())) {
					return obj;
				}
			}
		}
		return null;
	}

	/**
	 * Create the base MIDI device with input and output device
	 * 
	 * @param midiInputDevice
	 * @return
	 */
	public MidiDeviceObject createMidiDeviceObject(MidiDevice midiInputDevice, MidiMapping midiMapping)
	{
		MidiDeviceObject midiDeviceObject;

		// Only devices already in the cached list can be returned; an unknown device gives null.
		midiDeviceObject = getMidiDeviceObjectFromMidiInputDevice(midiInputDevice);
		if (midiDeviceObject != null) {
			// Loading the Midi-Mapping
			if (midiMapping != null) {
				try {
					// A mapping error returns null, which callers cannot tell apart from an
					// unknown device; a null mapping leaves the object without a loaded map.
					midiDeviceObject.loadMidiMapFile(midiMapping);
				} catch (MidiMapException e) {
					logger.log(Level.WARNING, "", e); //$NON-NLS-1$
					return null;
				}
			}
		}

		return midiDeviceObject;
	}

	/**
	 * Close all used MIDI devices
	 */
	public void closeAllOpenMidiDevices()
	{
		// Closes every discovered device, used or not, and may have to build the list first;
		// afterwards no device counts as used.
		for (MidiDeviceObject midiDeviceObject : getAllMidiDevices()) {
			// Close MIDI Input Devices
			midiDeviceObject.closeMidiDevice();
		}
		usedMidiDeviceObjects.clear();
	}

	public void autoDetectMidiController()
	{
	}

	/**
	 * Get all Midi devices as one single list.
	 */
	public ArrayList<MidiDeviceObject> getAllMidiDevices()
	{
		if (midiDeviceList != null)
			return midiDeviceList; // use cached list

		midiDeviceList = new ArrayList<MidiDeviceObject>();

		List<MidiDevice> midiOutDevices = MidiControllerOldWay.getMidiOutPorts();
		MidiDevice midiOutMatch = null;
		for (Object midiInPort : MidiControllerOldWay.getMidiInPorts()) {
			MidiDevice midiInputDevice = (MidiDevice) midiInPort;
			if (midiInputDevice == null)
				continue;
			// Reset for each input so that a match found for the previous port does not carry
			// over.
			midiOutMatch = null;
			// Match MIDI output device to input device
			for (MidiDevice candidate : midiOutDevices) {
				// Names are compared ignoring case; for example, input "Xponent" pairs with output
				// "XPONENT", and the first such output wins.
				if (midiInputDevice.getDeviceInfo().getName().toLowerCase()
						.equals(candidate.getDeviceInfo().getName().toLowerCase())) {
					midiOutMatch = candidate;
					break;
				}
			}

			if (midiOutMatch != null) {
				// FOUND MIDI Controller with Input & Output
				midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(midiInputDevice),
						new MidiOutputDevice(midiOutMatch)));
			} else {
				// Just an input device
				midiDeviceList.add(new MidiDeviceObject(new MidiInputDevice(midiInputDevice), null));
				logger.info("Using MIDI controller which has no output device!");
			}
		}

		return midiDeviceList;
	}

	public void initMidiChoice(int midiChoiceIndex) throws MidiMapException
	{

		MidiDeviceObject midiDeviceObject;
		// Both the device and the mapping come from the preference slot given by midiChoiceIndex.
		MidiDevice midiInChoiceDevice = MidiPreferences.getInstance().getMidiInputDevice(midiChoiceIndex);
		URL midiMapChoiceURL = MidiPreferences.getInstance().getMidiMappingXML(midiChoiceIndex);
		MidiMapping midiMap = MidiMappingManager.getInstance().findMapping(midiMapChoiceURL);

		midiDeviceObject = getInstance().createMidiDeviceObject(midiInChoiceDevice, midiMap);
		// A null result, from an unknown device or a failed mapping load, leaves nothing opened.
		if (midiDeviceObject != null) {
			useMidiDevice(midiDeviceObject);
		}
	}

	/**
	 * Registers a MIDI device change listener
	 * 
	 * @param midiDeviceChangeListener
	 */
	public void addMidiDeviceChangeListener(MidiDeviceChangeListener midiDeviceChangeListener)
	{
		// There is no duplicate check, so a listener added twice is notified twice for each
		// change.
		midiDeviceChangeListeners.add(midiDeviceChangeListener);
	}

	/**
	 * Inform listeners about a device change
	 * 
	 * @param midiDeviceObject
	 */
	public void fireMidiDeviceChanged(MidiDeviceObject midiDeviceObject)
	{
		for (MidiDeviceChangeListener listener : midiDeviceChangeListeners) {
			listener.midiDeviceChanged(midiDeviceObject);
		}
	}

	public boolean hasOpenDevices()
	{
		// Returns true once useMidiDevice has recorded a device, until closeAllOpenMidiDevices
		// clears the list.
		if (usedMidiDeviceObjects.size() > 0)
			return true;
		return false;
	}
}
