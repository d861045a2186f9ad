/*
 * Keeps one process-wide link from a MIDI input device to a controller-specific receiver, driven
 * by MIDI preferences. The singleton registers itself as a preferences listener when built. A
 * change of the input-device key reopens the device, and a change of the controller key builds a
 * new receiver and attaches it to a fresh transmitter of the current device. Static helpers list
 * or look up devices through MidiSystem.
 */
package com.solvato.midi;

import com.solvato.midi.herculesdjconsole.HerculesDjConsoleReceiver;
import com.solvato.midi.universalcontroller.UniversalReceiver;
import com.solvato.preferences.midi.MidiPreferences;

import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

/**
 * 
 * This Class manages all MIDI-In Devices
 * 
 */
public final class MidiInputManager implements PreferenceChangeListener {

	/**
	 * Created lazily by getInstance(), which is synchronized, so concurrent first calls still
	 * produce a single instance and register a single preferences listener.
	 */
	private static MidiInputManager instance = null;

	/**
	 * Device whose transmitter feeds the receiver; it is null until a preferred device has been
	 * opened, and openDevice() swaps it.
	 */
	private MidiDevice inputDevice;

	/**
	 * Transmitter of the input device that the current receiver is connected to
	 */
	private Transmitter currentTransmitter;

	/**
	 * Reference to MIDI Preferences
	 */
	private MidiPreferences midiPreferences;

	private Logger logger;

	/**
	 * Singleton Method
	 * 
	 * @return the single instance
	 */
	public static synchronized MidiInputManager getInstance() {

		if (instance == null) {

			instance = new MidiInputManager();

		}

		return instance;

	}

	/**
	 * 
	 * @param deviceName
	 *            String
	 * @param wantReceiver
	 *            boolean
	 * @return MidiDevice
	 */
	public static MidiDevice findDevice(String deviceName, boolean wantReceiver) {

		// Scans every installed device for an exact name match. With wantReceiver true it accepts
		// a device that takes messages; with false, one that sends them. A maximum count of -1
		// means unlimited, so only zero rules a side out.
		final MidiDevice.Info[] infoArray = MidiSystem.getMidiDeviceInfo();

		for (int i = 0; i < infoArray.length; i++) {

			if (infoArray[i].getName().equals(deviceName))
				try {
					// An entry that throws MidiUnavailableException is skipped, and the scan goes
					// on to later entries with the same name.
					MidiDevice device = MidiSystem.getMidiDevice(infoArray[i]);

					boolean isTransmitter = (device.getMaxTransmitters() != 0);
					boolean isReceiver = (device.getMaxReceivers() != 0);

					if (isReceiver && wantReceiver || isTransmitter && !wantReceiver)
						return MidiSystem.getMidiDevice(infoArray[i]);
				}
				catch (MidiUnavailableException e) {}

		}

		// Null when no entry has the name, or when none of the matching entries offers the wanted
		// side.
		return null;

	}

	private MidiInputManager() {

		logger = Logger.getLogger(getClass().getName());

		/* Get Preferences */
		midiPreferences = MidiPreferences.getInstance();

		/* Listen to Changes */
		midiPreferences.addPreferencesChangeListener(this);

	}

	/**
	 * Logs every change, then dispatches on the key, compared case-sensitively; any other key is
	 * ignored.
	 */
	public final void preferenceChange(PreferenceChangeEvent pce) {

		logger.info(pce.getKey() + "=" + pce.getNewValue());

		final String key = pce.getKey();

		if (key.equals("midiInputDevice")) {
			/* handle inputDevice-change */
			updateInputDevice();
		}
		else if (key.equals("midicontroller"))
			updateController();

	}

	public final MidiDevice getInputDevice() {

		return inputDevice;

	}

	/**
	 * Gets a list of all Midi-In Devices
	 * 
	 * @return Arraylist
	 *         all detected midi in devices
	 */
	public static ArrayList getMidiInDevices() {

		// Raw list of MidiDevice objects. A device is included when its implementation class name
		// contains "MidiIn", so the result depends on the Java Sound provider's class names, not
		// on transmitter counts.
		final ArrayList devices = new ArrayList();

		final MidiDevice.Info[] infoArray = MidiSystem.getMidiDeviceInfo();

		for (int i = 0, n = infoArray.length; i < n; i++) {

			MidiDevice.Info info = infoArray[i];

			try {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if (device.getClass().getName().contains("MidiIn"))
					devices.add(device);

			}
			catch (MidiUnavailableException e) {
				// A device that cannot be obtained is printed and left out; the others are still
				// returned.
				e.printStackTrace();
			}

		}

		return devices;

	}

	/**
	 * Reloads the input device and the controller from the preferences
	 */
	public final void refresh() {

		// Order matters: updateController() attaches to the transmitter of inputDevice, so the
		// device has to be reopened first.
		updateInputDevice();
		updateController();

	}

	private void updateInputDevice() {

		// Asks the preferences for input device index 0; a null result leaves the current device
		// and connection untouched.
		final MidiDevice device = midiPreferences.getMidiInputDevice(0);

		if (device != null)
			openDevice(device);

	}

	/**
	 * @param midiDevice
	 *            MidiDevice
	 */
	private void openDevice(MidiDevice midiDevice) {

		try {

			// Closing the old device also stops its transmitters. If midiDevice is the same
			// object, it is closed here and then reopened below.
			if (inputDevice != null) { // If selected InputDevice already exists
				// close InputDevice
				inputDevice.close();
				logger.info("Midi-Inport (" + inputDevice.getDeviceInfo().getName() + " geschlossen");

			}

			// Store new InputDevice
			inputDevice = midiDevice;

			// If opening throws, the field already holds the new device and the exception is only
			// logged, so getInputDevice() returns an unopened device.
			if (!inputDevice.isOpen()) { // if InputDevice not open

				// open InputDevice
				inputDevice.open();
				logger.info("Midi-Inport (" + inputDevice.getDeviceInfo().getName() + " geöffnet");

			}

		}
		catch (Exception e) {
			logger.warning(e.getMessage());
		}

	}

	/**
	 * Connects specified MidiReceiver with current Input Device's Transmitter
	 * 
	 * @param receiver
	 *            MidiReceiver
	 */
	public final void connectReceiver(MidiReceiver receiver) {

		// With no input device the receiver is not stored anywhere, so it has to be connected
		// again after a device is set.
		if (inputDevice != null) {

			try {

				// Only one transmitter is kept. The previous one is closed before a new one is
				// taken, so the old receiver stops getting messages.
				if (currentTransmitter != null) {
					currentTransmitter.close();
					currentTransmitter = null;
				}

				final Transmitter transmitter = inputDevice.getTransmitter();

				if (transmitter != null) {

					currentTransmitter = transmitter;

					// Any receiver already on the new transmitter is closed, so the given receiver
					// is the only one fed. A null receiver leaves the transmitter unconnected.
					Receiver myReceiver = transmitter.getReceiver();

					if (myReceiver != null)
						myReceiver.close();

					transmitter.setReceiver(receiver);

				}
				else {
					logger.warning("No Transmitter available (NULL)");
				}

			}
			catch (MidiUnavailableException e) {
				logger.warning(e.getMessage());
			}

		}
		else {
			logger.info("Midi-InPort is null!");
		}

	}

	private void updateController() {

		String controller = midiPreferences.getMidiMappingClass();

		MidiReceiver useReceiver = null;

		// An empty name connects null, which still closes the previous transmitter. An
		// unrecognised class name returns early and keeps the current connection.
		if (controller.equals("")) {
			useReceiver = null;
		}
		else if (controller.equals(UniversalReceiver.class.getName())) {
			useReceiver = new UniversalReceiver(this);
		}
		else if (controller.equals(HerculesDjConsoleReceiver.class.getName())) {
			useReceiver = new HerculesDjConsoleReceiver(this);
		}
		else {
			return;
		}

		connectReceiver(useReceiver);

	}

	public final Receiver getReceiver2() {

		// Receiver now fed by the input device, or null before any connectReceiver() has stored a
		// transmitter.
		if (currentTransmitter == null)
			return null;
		return currentTransmitter.getReceiver();

	}

}
